/*
 * Shows the detail of one smart alarm message. On creation it fetches the video and portal
 * entries, binds the views, loads two event-type dictionaries and asks SmartMsgPresenter, which is
 * built with this activity as its view, for the detail of the message id in the launching intent.
 * The contract overrides are the view side of that exchange: the loading dialog, the toast and
 * showDetail. showDetail stores the result in mMsgInfo, which the live and playback buttons read,
 * and hands the split snapshot URLs to ImgAdapter. ImgAdapter reports page changes back through
 * onPageChanged.
 */
package hik.business.ga.video.msg.detail

import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.TextView
import hik.business.ga.common.base.BaseBarActivity
import hik.business.ga.common.utils.DateUtil
import hik.business.ga.common.utils.DialogUtil
import hik.business.ga.common.utils.RouteManager
import hik.business.ga.common.widgets.MarqueeTextView
import hik.business.ga.common.widgets.dialog.LoadingDialog
import hik.business.ga.portal.entry.IPortalEntry
import hik.business.ga.video.R
import hik.business.ga.video.entry.IVideoEntry
import hik.business.ga.video.msg.detail.adapter.ImgAdapter
import hik.business.ga.video.msg.detail.adapter.LoopVPAdapter
import hik.business.ga.video.msg.detail.model.bean.DeviceMsgDetailInfo
import hik.business.ga.video.msg.detail.presenter.SmartMsgPresenter
import hik.business.ga.video.utils.ToastUtil
import hik.common.hi.core.function.config.HiConfig

class SmartMsgActivity : BaseBarActivity(), View.OnClickListener, SmartMsgContract.View, LoopVPAdapter.OnViewPagerChanged {

    private lateinit var mBtnRealPlay: TextView
    private lateinit var mBtnPlayback:TextView
    private lateinit var mPresenter:SmartMsgPresenter
    private lateinit var mLoadingDialog:LoadingDialog
    private lateinit var mTvInputSource:MarqueeTextView
    private lateinit var mTvTime:TextView
    private lateinit var mTvAlarmType:TextView

    private lateinit var vp:ViewPager
    private lateinit var vp_index:TextView

    private lateinit var mVideoEntry:IVideoEntry
    private lateinit var mPortalEntry:IPortalEntry

    /**
     * Maps from event-type code to display label, taken from the portal dictionaries. showDetail
     * checks the iac map before the behavior map and treats a null map as having no match.
     */
    private var iacEventTypeDic: Map<String, String>? = null
    private var behaviorEventTypeDic:Map<String,String>? = null

    /**
     * Stays null until showDetail runs, so the live and playback buttons do nothing before the
     * detail arrives.
     */
    private var mMsgInfo:DeviceMsgDetailInfo? = null

    private var loopVPAdapter: ImgAdapter? =null

    companion object {
        private const val TAG = "SmartMsgActivity"
        /**
         * Intent extra key under which initData expects the message id.
         */
        val MESSAGE_ID = "message_id"
    }

    override fun getLayoutId(): Int {
        return R.layout.ga_video_activity_smart_msg
    }

    override fun onCreated(savedInstanceState: Bundle?) {
        // Both entries must be set before initData, which reads mPortalEntry. Reading a lateinit
        // entry earlier would throw.
        mVideoEntry=RouteManager.getInstance().getEntry(IVideoEntry::class.java)
        mPortalEntry=RouteManager.getInstance().getEntry(IPortalEntry::class.java)
        initView()
        initData()
    }

    /**
     * Splits a comma-joined list of picture URLs, restoring the "http" prefix removed by the split.
     */
    private fun imgListString(url:String?):ArrayList<String> {
        val list = ArrayList<String>()
        // A null URL still yields one entry, an empty string, so the adapter always receives a
        // non-empty list.
        if (url == null) {
            list.add("")
            return list
        }
        if (url.contains(",http")) {
            val splitStr = url.split(",http")
            for (i in splitStr.indices) {
                if (!splitStr[i].startsWith("http")) {
                    list.add("http" + splitStr[i])
                } else {
                    list.add(splitStr[i])
                }
            }
        } else {
            list.add(url)
        }
        return list
    }

    fun initView() {
        setWhiteTitleTheme()
        setTitleText(getString(R.string.ga_video_smart_alarm_detail))

        mBtnPlayback=findViewById(R.id.btnPlayback)
        mBtnRealPlay=findViewById(R.id.btnRealPlay)
        mTvInputSource=findViewById(R.id.tvInputSource)
        mTvTime=findViewById(R.id.tvTime)
        mTvAlarmType=findViewById(R.id.tvAlarmType)

        mBtnPlayback.visibility=View.VISIBLE
        mBtnRealPlay.visibility=View.VISIBLE

        mBtnPlayback.setOnClickListener(this)
        mBtnRealPlay.setOnClickListener(this)

        vp = findViewById(R.id.vp)
        vp_index = findViewById(R.id.vp_index)
    }

    fun initData() {
        iacEventTypeDic = mPortalEntry.getDictionary("balarm.event_iac")
        behaviorEventTypeDic=mPortalEntry.getDictionary("balarm.event_ibehavior")
        mPresenter= SmartMsgPresenter(this,this)
        // The id is passed exactly as read from the intent. If the extra is absent, it is null.
        mPresenter.requestMsgDetail(intent.getStringExtra(MESSAGE_ID))
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.btnRealPlay->{
                gotoRealplay()
            }

            R.id.btnPlayback-> {
                gotoPlayback()
            }

            R.id.main_title_backBtn->{
                finish()
            }
        }
    }

    fun gotoRealplay() {
        // If the detail carries indexCodes, the user picks a device from the relation list, with
        // click type 2 for live and 1 for playback. Otherwise the single input source is opened
        // directly.
        if(mMsgInfo != null && mMsgInfo!!.indexCodes != null) {
            gotoRelationActivity(2)
        } else if(mMsgInfo != null) {
            mVideoEntry.gotoVideoLive(this, mMsgInfo?.inputSourceIndexCode, mMsgInfo?.inputSourceName)
        }
    }

    fun gotoPlayback() {
        if(mMsgInfo != null && mMsgInfo!!.indexCodes != null) {
            gotoRelationActivity(1)
        } else if(mMsgInfo != null) {
            // Playback is opened at the alarm's local alarmTime, not at the global time field.
            mVideoEntry.gotoVideoPlayback(this, mMsgInfo?.inputSourceIndexCode, mMsgInfo?.alarmTime)
        }
    }

    private fun gotoRelationActivity(clickType: Int) {
        val intent = Intent()
        intent.setClass(this, RelationDeviceListActivity::class.java)
        // With CLEAR_TOP, if RelationDeviceListActivity is already in the task, the activities
        // above it are removed and that instance is brought forward.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        val bundle = Bundle()
        bundle.putInt("play_click_type", clickType)
        // The whole detail object is passed, so DeviceMsgDetailInfo must be Serializable for the
        // bundle to carry it.
        bundle.putSerializable("play_relation_list_string", mMsgInfo)
        bundle.putString("play_title",resources.getString(R.string.ga_video_smart_alarm_detail))
        intent.putExtra("play_bundle", bundle)
        startActivity(intent)
    }

    override fun hideLoadingDialog() {
        // mLoadingDialog is assigned only in showLoadingDialog. Calling this method first throws
        // UninitializedPropertyAccessException.
        mLoadingDialog.dismiss()
    }

    override fun showDetail(deviceMsgDetailInfo: DeviceMsgDetailInfo) {
        mMsgInfo=deviceMsgDetailInfo
        val list = imgListString(deviceMsgDetailInfo.snappedPicUrl)
        // The adapter gets this activity as its page-change listener, which is how onPageChanged
        // receives the index text.
        loopVPAdapter= ImgAdapter(this,list,vp,this)
        mTvInputSource.text=deviceMsgDetailInfo.inputSourceName

        // There are three cases. When DST handling is needed and the time-diff switch is on, the
        // ISO alarmTime4Global string is shown. When only DST handling is needed, the
        // alarm4GlobalTime timestamp is formatted. Otherwise the local alarmTime is formatted.
        if (mPortalEntry.needOpenDst() && HiConfig.getInstance().isTimeDiffSwitchOn) {
            mTvTime.text = DateUtil.isoTimeToShowString(deviceMsgDetailInfo.alarmTime4Global)
        }else{
            if (mPortalEntry.needOpenDst()) {
                mTvTime.text=DateUtil.formatTimestamp(deviceMsgDetailInfo.alarm4GlobalTime,"yyyy-MM-dd HH:mm:ss")
            }else {
                mTvTime.text=DateUtil.formatTimestamp(deviceMsgDetailInfo.alarmTime,"yyyy-MM-dd HH:mm:ss")
            }
        }
        // A code found in neither dictionary is shown raw. A null code shows as empty.
        if(deviceMsgDetailInfo.alarmEventType == null) {
            mTvAlarmType.text = ""
        } else if(iacEventTypeDic!=null && iacEventTypeDic!!.containsKey(deviceMsgDetailInfo.alarmEventType)) {
            mTvAlarmType.text = iacEventTypeDic?.get(deviceMsgDetailInfo.alarmEventType)
        } else if (behaviorEventTypeDic != null && behaviorEventTypeDic!!.containsKey(deviceMsgDetailInfo.alarmEventType)) {
            mTvAlarmType.text = behaviorEventTypeDic?.get(deviceMsgDetailInfo.alarmEventType)
        } else {
            mTvAlarmType.text = deviceMsgDetailInfo.alarmEventType
        }
    }

    override fun showLoadingDialog() {
        // Each call creates a new dialog and replaces the field, so only the latest one can be
        // dismissed.
        mLoadingDialog= DialogUtil.createWaitingDialog()
        mLoadingDialog.show(fragmentManager,"loadingDialog")
    }

    override fun showToast(s: String) {
        ToastUtil.showToast(s)
    }

    override fun onPageChanged(indexStr: String?) {
        // The index text comes from the adapter and is shown unchanged.
        vp_index.text = indexStr
    }
}
