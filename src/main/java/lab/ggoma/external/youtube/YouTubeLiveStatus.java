/*
 * Fetches YouTube live streams with their id, cdn and status parts on a background thread and
 * hands the list to a listener on the UI thread. The shared config's mIsYouTubeNowStreaming flag
 * is read when the request is built. It chooses between asking for the one stream in mStreamId and
 * asking for all of the account's streams. There is no error callback: any failure is logged and
 * the listener receives null.
 */
package lab.ggoma.external.youtube;

import android.content.Context;
import android.os.AsyncTask;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.LiveStream;
import com.google.api.services.youtube.model.LiveStreamListResponse;
import com.lanrivio.streetgamer.util.LogUtils;

import java.util.List;

import lab.ggoma.config.GGomaConfig;

public class YouTubeLiveStatus extends AsyncTask<Void, Integer, List<LiveStream>> {
    private final static String     TAG = "GGOMA";

    public static interface IYoutubeAsyncLiveStatus {
        void onLiveStreamStatus(List<LiveStream> streamList);
    }

    private IYoutubeAsyncLiveStatus     mYoutubeAsyncLiveStatusInterface = null;

    private YouTube         mYoutube = null;
    private String          mStreamId = "";
    private GGomaConfig mConfing = null;


    public YouTubeLiveStatus(Context context, YouTube youtube, GGomaConfig configuration, String streamId, IYoutubeAsyncLiveStatus liveStatusInterface) {
        super();
        this.mYoutube = youtube;
        this.mStreamId = streamId;
        this.mConfing = configuration;
        this.mYoutubeAsyncLiveStatusInterface = liveStatusInterface;
    }

    @Override
    protected final List<LiveStream> doInBackground(Void... param) {
        // Stays null if anything in the try throws, so a null list at the callback means the
        // request failed.
        List<LiveStream> streamList = null;
        try {
            YouTube.LiveStreams.List listLiveStatus = mYoutube.liveStreams().list("id,cdn,status");
            //-- 스트리밍 중인거 체크용으로 사용할 때...
            if (this.mConfing.mIsYouTubeNowStreaming) {
                listLiveStatus.setId(this.mStreamId);

            } else {
                //-- 방송 시작 듀트 체크용으로 사용할 때...
                listLiveStatus.setMine(true);
            }

            LiveStreamListResponse liveStreamList = listLiveStatus.execute();
            streamList = liveStreamList.getItems();

            LogUtils.d(TAG, "YouTubeLiveStatus streamList.size() : " + streamList.size());

        } catch (Exception e) {
            LogUtils.d(TAG, e.toString());
        }

        return streamList;
    }


    @Override
    protected void onPreExecute() {

    }

    @Override
    protected void onPostExecute(List<LiveStream> streamList) {
        super.onPostExecute(streamList);

        // The listener is called for both outcomes, so it must check for null before using the
        // list.
        if (mYoutubeAsyncLiveStatusInterface != null) {
            this.mYoutubeAsyncLiveStatusInterface.onLiveStreamStatus(streamList);
        }

    }


}
