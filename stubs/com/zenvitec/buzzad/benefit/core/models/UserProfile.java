/*
 * Stand-in for the com.zenvitec reward SDK's user profile (the SDK's core is not in the tree): it
 * stores what its builder sets. Only the members the app calls.
 */
package com.zenvitec.buzzad.benefit.core.models;

public class UserProfile {

    public enum Gender {
        MALE,
        FEMALE
    }

    private final String mUserId;

    private final Gender mGender;

    private final int mBirthYear;

    private UserProfile(Builder builder) {
        mUserId = builder.mUserId;
        mGender = builder.mGender;
        mBirthYear = builder.mBirthYear;
    }

    public Gender getGender() {
        return mGender;
    }

    public int getBirthYear() {
        return mBirthYear;
    }

    /**
     * The advertising id; the app sets none.
     */
    public String getAdId() {
        return null;
    }

    public static class Builder {

        private String mUserId;

        private Gender mGender;

        private int mBirthYear;

        /**
         * Starts from the values of the given profile; a null profile starts empty.
         */
        public Builder(UserProfile userProfile) {
            if (userProfile != null) {
                mUserId = userProfile.mUserId;
                mGender = userProfile.mGender;
                mBirthYear = userProfile.mBirthYear;
            }
        }

        public Builder userId(String userId) {
            mUserId = userId;
            return this;
        }

        public Builder gender(Gender gender) {
            mGender = gender;
            return this;
        }

        public Builder birthYear(int birthYear) {
            mBirthYear = birthYear;
            return this;
        }

        public UserProfile build() {
            return new UserProfile(this);
        }
    }

    public String getUserId() {
        return mUserId;
    }

    /**
     * The SDK's device number, given when its session opens; no SDK session opens here.
     */
    public int getUserDeviceId() {
        return 0;
    }
}
