package lab.ggoma.screencast.caster;

import android.content.Context;
import android.util.Log;

import com.lanrivio.streetgamer.app.BuildConfig;
import com.lanrivio.streetgamer.data.VideoData;

import java.util.Timer;
import java.util.TimerTask;

import lab.ggoma.config.GGomaConfig;

import org.json.JSONObject;

/**
 *
 * 다수개의 스트리밍 업체에 동시에 스트리밍을 하기 위해 업체별 클래스를 만들고
 * 공통된 인터페이스를 사용하기 위해 이 클래스를 상속하여 처리한다.
 *
 */
public class GGomaCaster {
    protected static final String TAG = "GGOMA";

    //방송 시작 대기 상태 카운트
    public static final int LIVE_STATUS_ZERO = 0;
    /**
     * Upper bound of the progress count sent with CASTER_EVENT_PREPARE; setTransitionStart reports
     * LIVE_STATUS_MAX/LIVE_STATUS_MAX to show the wait is complete.
     */
    public static final int LIVE_STATUS_MAX = 17;
    //방송 접속 시도 대기 카운트
    public static final int LIVE_TRANSITION_BUFFER_MAX = 15;

    //caster interface
    protected IGGomaCaster mCasterInterface = null;
    //caster config
    protected GGomaConfig mConfig = null;

    //caster type
    protected CasterType casterType = CasterType.YOUTUBE_CASTER;
    //caster config key
    protected String mConfigKey = "";

    protected VideoData mVideoData;

    protected Context mContext;

    //대기 타이머 카운트
    private int mTimeTaskCheckCount = 0;

    //접속 재시도 횟수
    private int mTransitionRetryCount = 0;

    private Timer mActionTimer = null;

    //방송 상태
    protected boolean mIsStandBy = false;
    protected boolean mIsOnAir = false;
    /**
     * Set once ng() has run so repeated failure paths report OFFAIR and ACCIDENT only once;
     * setCasterInfo clears it for a new standby.
     */
    protected boolean mIsNG = false;

    /**
     * caster 콜백 인터페이스
     */
    public interface IGGomaCaster {
        /**
         * 클래스 상태 변경 메시지
         *
         * 클래스의 상태가 변경되었을때 호출된다.
         *
         * @param type GGomaCaster.CasterEventType
         * @param caster GGomaCaster
         * @param params object
         */
        void onCasterEvent(CasterEventType type, GGomaCaster caster, Object... params);
    }


    public enum CasterType {
        YOUTUBE_CASTER,
        TWITCH_CASTER,
        AFREECATV_CASTER,
        CUSTOM_RTMP_CASTER
    }

    public enum CasterEventType {
        CASTER_EVENT_PREPARE,
        CASTER_EVENT_STANDBY,
        CASTER_EVENT_ONAIR,
        CASTER_EVENT_OFFAIR,
        CASTER_EVENT_TRANSIT,
        CASTER_EVENT_ACCIDENT,
        CASTER_EVENT_CHAT_REALY,
    }

    /**
     * The flags are cleared here; subclasses then overwrite casterType and mConfigKey in their own
     * constructors.
     */
    public GGomaCaster(Context context) {
        mContext = context;
        mIsStandBy = false;
        mIsOnAir = false;
        mIsNG = false;
    }

    /**
     * caster 타입 리턴
     *
     * @return CasterType
     */
    public CasterType getCasterType() {

        return casterType;
    }

    /**
     * broad 아이디 반환
     *
     * @return String
     */
    public String getBroadId() {

        // Requires standby() to have set mConfig and a broad config to exist under mConfigKey,
        // otherwise this dereferences null.
        return mConfig.getBroadConfig(mConfigKey).mBroadBroadID;
    }

    /**
     * config 키 반환
     *
     * @return String
     */
    public String getConfigKey() {
        return mConfigKey;
    }

    /**
     * broad key를 저장한다.
     *
     * @param broadKey String
     */
    public void setBroadKey(String broadKey) {
        mConfig.getBroadConfig(mConfigKey).mBroadBroadKey = broadKey;
    }

    /**
     * 콜백 인터페이스
     *
     * @param casterInterface GGomaCaster.IGGomaCaster
     */
    public void setInterface(IGGomaCaster casterInterface) {

        mCasterInterface = casterInterface;
    }

    /**
     * GGomaCaster의 standby를 호출하는 메소드
     *
     * 대기 준비 메시지 발생 후 해당 클래스에서 스트리밍 업체에 API 요청을 함
     * API로 리소스가 준비되면(not null) setCasterInfo() 호출하여 대기 상태로 되어야 한다.
     *
     * @param params GGomaConfig
     */
    public void standby(GGomaConfig params) {

        // Stored before the PREPARE event so listeners and later setCasterInfo calls see this
        // config.
        mConfig = params;

        mIsStandBy = true;

        if (mCasterInterface != null) {
            // Initial progress 0 of LIVE_STATUS_MAX; the timer in setCasterInfo advances the first
            // value each second.
            mCasterInterface.onCasterEvent(CasterEventType.CASTER_EVENT_PREPARE, this, LIVE_STATUS_ZERO, LIVE_STATUS_MAX);
        }
    }

    /**
     * 대기 시작 여부
     *
     * @return boolean
     */
    public boolean getIsStandBy() {
        return mIsStandBy;
    }

    /**
     *
     * 송출 상태 반환
     *
     * @return boolean
     */
    public boolean getIsOnAir() {
        return mIsOnAir;
    }

    /**
     *
     * broad 정보 셋팅
     *
     * broadId 또는 mediaURL이 비어 있으면 CASTER_EVENT_ACCIDENT(3202)를 알린다.
     * 파라미터가 유효한 상태 (not empty)면 대기 상태로 전환하고, 타이머로 대기 카운트를 알리며
     * 일정 시간 안에 송출 상태가 되지 않으면 action()을 다시 호출한다.
     *
     * @param broadId String
     * @param mediaURL String
     * @param mediaExtURL String
     * @param thumbnailURL String
     *
     */
    public void setCasterInfo(String broadId, String mediaURL, String mediaExtURL, String thumbnailURL) {

        Log.d(TAG, "setCasterInfo: " + broadId+mediaURL+mediaExtURL+thumbnailURL);
        boolean isOK = true;

        // Only broadId and mediaURL are required; the backup and thumbnail URLs may be null or
        // empty.
        if (broadId == null || broadId.length() <= 0) {
            isOK = false;
        } else if (mediaURL == null || mediaURL.length() <= 0) {
            isOK = false;
        }

        if (isOK == false) {
            if(mCasterInterface != null) {
                // 3202 marks bad broad info from the provider, as distinct from 3201 sent by ng().
                mCasterInterface.onCasterEvent(CasterEventType.CASTER_EVENT_ACCIDENT, this, 3202);
            }
            return;
        }

        //start the broad
        mConfig.getBroadConfig(mConfigKey).mBroadBroadID = broadId;
        mConfig.getBroadConfig(mConfigKey).mBroadPublishURL = mediaURL;
        mConfig.getBroadConfig(mConfigKey).mBroadPublishBackupURL = mediaExtURL;
        mConfig.getBroadConfig(mConfigKey).mBroadThumbURL = thumbnailURL;



        if(mCasterInterface != null) {
            mCasterInterface.onCasterEvent(CasterEventType.CASTER_EVENT_STANDBY, this);
        }

        mIsNG = false;
        mIsOnAir = false;

        //around timeout setting
        mTransitionRetryCount = 0;
        mTimeTaskCheckCount = 0;

        final GGomaCaster self = this;

        TimerTask task = new TimerTask() {
            @Override
            public void run() {

                if (BuildConfig.DEBUG) {
                    Thread.currentThread().setName("GGomaCaterTimer");
                }

                // Ticks 1 to 15 report progress; on tick 16 without going on air the count is set
                // back to 5, so each retry waits 10 more seconds. After the 5th retry ng() is
                // called, about 15 + 4*10 + 1 = 56 seconds in.
                if (++mTimeTaskCheckCount > LIVE_TRANSITION_BUFFER_MAX) {
                    if (mIsOnAir) {
                        // Stops the timer if on air was set without setTransitionStart cancelling
                        // it.
                        cancelActionTimer();
                    } else {

                        mTimeTaskCheckCount = LIVE_TRANSITION_BUFFER_MAX - 10;
                        mTransitionRetryCount++;

                        if (mTransitionRetryCount > 4) {
                            //time over 재시도하여도 4번 넘어가면 실패 처리
                            cancelActionTimer();
                            ng();
                        } else {
                            action();
                        }

                    }
                } else {

                    if(mCasterInterface != null) {
                        mCasterInterface.onCasterEvent(CasterEventType.CASTER_EVENT_PREPARE, self, LIVE_STATUS_ZERO + mTimeTaskCheckCount, LIVE_STATUS_MAX);
                    }

                    // A standby ended elsewhere, for example by boradAccident, stops the timer and
                    // reports failure through ng().
                    if (mIsStandBy == false) {
                        cancelActionTimer();
                        ng();
                    }
                }
            }
        };

        cancelActionTimer();
        mActionTimer = new Timer();
        // First tick after 1 s, then every second, on the Timer's own thread, so listeners receive
        // PREPARE events off the caller's thread.
        mActionTimer.schedule(task, 1000, 1000);
    }

    /**
     * 송출 시작/종료 포스트 처리 (chat bot start 등등...)
     *
     * @param type String
     * @param broadId String
     * @param broadKey String
     */
    protected void postTransition(String type, String broadId, String broadKey) {

        if(mCasterInterface != null) {
            mCasterInterface.onCasterEvent(CasterEventType.CASTER_EVENT_TRANSIT, this, type, broadId, broadKey);
        }
    }

    /**
     * 방송 시작 처리.
     *
     * 대기 시간이 지나도 송출 상태가 아니면 타이머에서 호출된다.
     * 업체별 클래스에서 재정의한다.
     */
    protected void action() {}

    /**
     * 방송 시작
     *
     * 대기 타이머를 멈추고 송출 시작 이벤트를 알린다.
     */
    public synchronized void setTransitionStart() {

        // Guard so a second call sends no duplicate ONAIR event.
        if (mIsOnAir) return;

        mIsOnAir = true;

        // Null check because the timer may already have nulled itself after going on air.
        if (mActionTimer != null) {
            mActionTimer.cancel();
            mActionTimer = null;
        }

        if(mCasterInterface != null) {
            mCasterInterface.onCasterEvent(CasterEventType.CASTER_EVENT_PREPARE, this, LIVE_STATUS_MAX, LIVE_STATUS_MAX);
            mCasterInterface.onCasterEvent(CasterEventType.CASTER_EVENT_ONAIR, this);
        }
    }

    /**
     * VideoData 정보를 갱신한다.
     *
     * @param videoData VideoData
     */
    public synchronized void setSGRVideoDataUpdate(VideoData videoData) {

        mVideoData = videoData;
    }

    /**
     * 방송 실패 메시지
     *
     * 대기 상태일 때만 에러 코드와 함께 CASTER_EVENT_ACCIDENT를 알린다.
     *
     * @param errorCode int
     */
    public synchronized void boradAccident(int errorCode) {

        // Reports only the first accident per standby, since the flag is cleared next.
        if (!mIsStandBy) return;

        mIsStandBy = false;

        if(mCasterInterface != null) {
            mCasterInterface.onCasterEvent(CasterEventType.CASTER_EVENT_ACCIDENT, this, errorCode);
        }
    }

    /**
     * 방송 종료 처리(유저액션에 의한 종료)
     *
     * ERROR 처리로 발생된 메소드는 ng() 등의 메소드를 호출해라.
     */
    public void cut() {

        stopStandby();

        if(mCasterInterface != null) {
            mCasterInterface.onCasterEvent(CasterEventType.CASTER_EVENT_OFFAIR, this);
        }
    }

    /**
     * Stops the standby timer and clears the standby and on-air flags, so no start is retried.
     */
    protected void stopStandby() {
        cancelActionTimer();
        mIsStandBy = false;
        mIsOnAir = false;
    }

    /**
     * Cancels the standby timer, if any, and clears the field; reading it once keeps this safe
     * when cut() on another thread clears it meanwhile.
     */
    private void cancelActionTimer() {
        Timer timer = mActionTimer;
        mActionTimer = null;
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 방송 구성실패처리
     *
     * 프로그램상의 이유로 방송을 중단해야 할때(대기 시작 후)
     * 예) 장시간 대기 등..
     *
     * CASTER_EVENT_OFFAIR 후 CASTER_EVENT_ACCIDENT(3201)를 알린다.
     *
     */
    public void ng() {

        // Overrides that do not call super bypass this guard and the events below.
        if (mIsNG) return;

        mIsNG = true;
        mIsStandBy = false;
        // mIsOnAir is cleared just above, so the ACCIDENT event below is always sent after OFFAIR.
        mIsOnAir = false;

        if(mCasterInterface != null) {
            mCasterInterface.onCasterEvent(CasterEventType.CASTER_EVENT_OFFAIR, this);
        }

        //송출 중이 아니면 error
        if (!mIsOnAir) {
            if(mCasterInterface != null) {
                mCasterInterface.onCasterEvent(CasterEventType.CASTER_EVENT_ACCIDENT, this, 3201);
            }
        }
    }

    /**
     * 채팅 메시지 옵저빙 릴레이 메소드
     *
     * @param object JSONObject
     */
    public void messageRealy(JSONObject object) {

        if (mCasterInterface != null) {
            mCasterInterface.onCasterEvent(CasterEventType.CASTER_EVENT_CHAT_REALY, this, object);
        }
    }
}
