/*
 * Shows one training video by the id from the launching intent: initData asks the presenter for
 * its detail, and showData loads the player, the thumbnail, the texts and the comment list. While
 * the video plays, a seek bar listener keeps the latest progress in mCurrentProgress, and a
 * Handler loop sends it to the presenter every 10 seconds with a done flag. Publishing a comment
 * goes through a dialog; when the server answers 200 the dialog closes and the whole detail is
 * fetched again.
 */
package com.yz.kxy.activity

import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.widget.SeekBar
import android.widget.Toast
import cn.droidlover.xdroidmvp.base.BaseResponse
import cn.droidlover.xdroidmvp.mvp.XActivity
import cn.jzvd.Jzvd
import com.yz.kxy.R
import com.yz.kxy.adapter.CommentAdapter
import com.yz.kxy.ext.clickWithTrigger
import com.yz.kxy.media.JZMediaExo
import com.yz.kxy.model.KxyjVideoDetailModel
import com.yz.kxy.present.PKxyjVideoDetailPresent
import com.yz.kxy.utils.GlideUtils
import com.yz.kxy.utils.bindExtra
import com.yz.kxy.weight.CommentDailog
import com.yz.kxy.weight.MyJzvdStd
import kotlinx.android.synthetic.main.activity_video_detail.*

class KxyjVideoDetailActivity : XActivity<PKxyjVideoDetailPresent>() {
    // Read from the intent extra "id"; the same value is used for loading the detail and for
    // posting comments.
    val id: Int by bindExtra("id")
    private var time: Int = 0
    // Kept as a field so showCommentData can close the dialog after a successful post.
    var commentDialog : CommentDailog?= null
    private var mTrainDataInfoBean: KxyjVideoDetailModel.TrainDataInfoBean?=null

    override fun bindEvent() {
        ll_back.setOnClickListener {
            finish()
        }
        // Each click builds a new dialog; blank or null text only shows a toast, and anything else
        // is sent with this screen's id.
        tv_comment_content.clickWithTrigger {
            commentDialog = CommentDailog()
            commentDialog?.show(supportFragmentManager,"dialog")
            commentDialog?.setOnPublishCommentListener(object : CommentDailog.OnPublishCommentListener {
                override fun OnPublichComment(text: String?) {
                    if (text.isNullOrBlank()){
                        Toast.makeText(this@KxyjVideoDetailActivity,"请输入发表内容", Toast.LENGTH_SHORT).show()
                    }else{
                        p.publishComment(context, id,text)
                    }
                }
            })
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_video_detail
    }

    override fun newP(): PKxyjVideoDetailPresent {
        return PKxyjVideoDetailPresent()
    }

   override fun initData() {
        // The reply is expected to come back through showData or showError.
        p.getInfo(context, id)
    }

    fun showError(errCode: Int, errMsg: String?) {

    }

    fun showData(data: KxyjVideoDetailModel?) {
       if (data!=null){
           mTrainDataInfoBean = data.trainDataInfo
           // mTrainDataInfoBean is set before the save loop is posted, because run() reads its id
           // with !! and would throw without it.
           videoplayer.setUp(
         data.trainDataInfo?.videoUrl
            , data.trainDataInfo?.title, 0,JZMediaExo::class.java)
            GlideUtils.loadVideoScreenshot(this,data.trainDataInfo?.videoUrl,videoplayer.thumbImageView,1)
            // The seek bar's progress is the only source of mCurrentProgress, which the save loop
            // reports.
            videoplayer.setOnProgressChanged(object :MyJzvdStd.OnProgressChangedListener{
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    mCurrentProgress = progress
                }
            })
            videoplayer.setOnStartTrackingTouchListener(object :MyJzvdStd.OnStartTrackingTouchListener{
                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    Log.i("TAG", "开始播放")
                }
            })
            videoplayer.setOnStopTrackingTouchListener(object : MyJzvdStd.OnStopTrackingTouchListener{
                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    Log.i("TAG", "停止播放")
                }
            })
            // The save loop starts once the video is shown; a reload re-posts it and run() keeps one.
            mHandler.postDelayed(runnable, 10000)
            tv_title.text = data.trainDataInfo?.title
            tv_detail_title.text =data.trainDataInfo?.title
            tv_brief.text =data.trainDataInfo?.brief
           val commentList = data.commentList
           // The adapter is only replaced when comments exist, so a reload that returns no
           // comments leaves the earlier list on screen.
           if (commentList!=null&&commentList.isNotEmpty()){
               val commentAdapter = CommentAdapter(this@KxyjVideoDetailActivity)
               recycler_view.adapter = commentAdapter
               commentAdapter.data.addAll(data.commentList!!)
               recycler_view.layoutManager = LinearLayoutManager(this)
           }

        }
    }

    private var mCurrentProgress: Int = 0

    private val mHandler =  Handler()
    // Saves the watch progress every 10 seconds; progress of 90 or more is reported as finished
    private val runnable  = object :Runnable{
        override fun run() {
            // Clearing pending copies of this runnable first means the re-post at the end leaves
            // exactly one scheduled.
            mHandler.removeMessages(0)
            mHandler.removeCallbacks(this)
            if (mCurrentProgress==100){
                mHandler.removeMessages(0)
                mHandler.removeCallbacks(this)
            }
            // For example, progress 95 calls saveRecord(context, id, 1, 95, 1), while progress 40
            // calls saveRecord(context, id, 1, 40, 0).
            if (mCurrentProgress>=90){
                p.saveRecord(
                    context,
                    mTrainDataInfoBean?.id!!,
                    1,
                    mCurrentProgress,1)
            }else{
                p.saveRecord(
                    context,
                    mTrainDataInfoBean?.id!!,
                    1,
                    mCurrentProgress,0)
            }
            // Schedules the next save, 10000 ms from now.
            mHandler.postDelayed(this,10000)

        }
    }



    override fun onPause() {
        super.onPause()
        // Releasing the players when leaving the screen stops playback in the background.
        Jzvd.releaseAllVideos()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the save loop so nothing is recorded after the screen is gone.
        mHandler.removeCallbacks(runnable)
    }

    override fun onBackPressed() {
        // When the player takes the back press itself, the activity is not finished.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    fun showRecordData(data: BaseResponse<Any>?) {

    }

    fun showCommentData(data: BaseResponse<Any>?) {
        if (data!=null){
            // Only code 200 counts as success; re-fetching the detail redraws the comment list and
            // calls showData again.
            if (data.code==200){
                commentDialog?.dismiss()
                p.getInfo(context,id)
            }else{
                Toast.makeText(this@KxyjVideoDetailActivity,"评论失败", Toast.LENGTH_SHORT).show()
            }
        }else{
            Toast.makeText(this@KxyjVideoDetailActivity,"评论失败", Toast.LENGTH_SHORT).show()
        }
    }

    fun showCommentError(errCode: Int, errMsg: String?) {
        // Any error code or message ends in the same toast as a failed response.
        Toast.makeText(this@KxyjVideoDetailActivity,"评论失败", Toast.LENGTH_SHORT).show()
    }

    fun showRecordError(errCode: Int, errMsg: String?) {

    }
}
