/*
 * Gson-serialisable request body that holds an app id and a V1ConfigData, each written under the
 * snake_case key from its @SerializedName. Both fields start null and can be set with plain
 * setters or with the chaining methods that return this. equals, hashCode and toString all cover
 * both fields.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

public class V1UpdateConfigDataRequest {
  @SerializedName("app_id")
  private String appId = null;

  @SerializedName("config_data")
  private V1ConfigData configData = null;


  @ApiModelProperty(value = "")
  public String getAppId() {
    return appId;
  }
  public void setAppId(String appId) {
    this.appId = appId;
  }
  /**
   * Chaining form of setAppId that returns this, so a request can be built as new
   * V1UpdateConfigDataRequest().appId(id).configData(data).
   */
  public V1UpdateConfigDataRequest appId(String appId) {
    this.appId = appId;
    return this;
  }


  @ApiModelProperty(value = "")
  public V1ConfigData getConfigData() {
    return configData;
  }
  public void setConfigData(V1ConfigData configData) {
    this.configData = configData;
  }
  public V1UpdateConfigDataRequest configData(V1ConfigData configData) {
    this.configData = configData;
    return this;
  }



  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o)
      return true;
    if (o == null || getClass() != o.getClass())
      return false;
    V1UpdateConfigDataRequest v1UpdateConfigDataRequest = (V1UpdateConfigDataRequest) o;
    return Objects.equals(this.appId, v1UpdateConfigDataRequest.appId) &&
        Objects.equals(this.configData, v1UpdateConfigDataRequest.configData);
  }

  @Override
  public int hashCode() {
    return Objects.hash(appId, configData);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class V1UpdateConfigDataRequest {\n");
    
    sb.append("    appId: ").append(toIndentedString(appId)).append("\n");
    sb.append("    configData: ").append(toIndentedString(configData)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Indents each line after the first of a nested value's text by four spaces, so a multi-line
   * configData nests under its label; null prints as the word null.
   */
  private String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
