/*
 * Binds each answer option of one question record to a list row, styling it by comparing the
 * option's key with the record's correct answer answ and the user's practiseAnsw. The record is
 * fixed at construction and shared by every row, so each convert call reads the same quesType,
 * answ, practiseAnsw and isQues while only the option item changes. quesType 2 takes a
 * containment-based path whose look depends on isMultiAnswer, while other types compare whole
 * trimmed strings. A final pass can then repaint the correct option for records flagged isQues.
 */
package com.yz.kxy.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.yz.kxy.R
import com.yz.kxy.model.QuesBankModel
import com.yz.kxy.model.QuesInfoItem

/**
 * isMultiAnswer is a var, so it can be switched after creation; rows already bound keep their look
 * until they are bound again.
 */
class QuesBankAdapter(private val mQuesBankItem: QuesBankModel.RecordsBean,
                      layoutResId:Int=R.layout.item_day_ques,
                      data: ArrayList<QuesInfoItem.OptionsBeansBean> = ArrayList()
                      , var isMultiAnswer:Boolean=false
) : BaseQuickAdapter<QuesInfoItem.OptionsBeansBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder?, item: QuesInfoItem.OptionsBeansBean?) {
        // An option with null or blank text hides both the key label and the text view, and none
        // of the styling below runs for it.
        if(item?.option.isNullOrBlank())
        {
            helper?.getView<TextView>(R.id.tv_ques_option)?.visibility=View.GONE
            helper?.getView<TextView>(R.id.tv_option_combine)?.visibility=View.GONE
        }else {
            // Types 1 and 2 show the key letter beside the option text; any other type fills only
            // the text view and leaves the key label as inflated.
            if(mQuesBankItem.quesType==1||mQuesBankItem.quesType==2)
            helper!!.setText(R.id.tv_ques_option, item!!.key)
                .setText(R.id.tv_option_combine, item!!.option)
            else
                helper!!.setText(R.id.tv_option_combine, item!!.option)
            if(mQuesBankItem.quesType==2){
               // For type 2 the answers are strings of keys, and membership is tested with indexOf
               // on the trimmed key, so practiseAnsw "AC" with key "C" gives index 1 and counts as
               // chosen.
               if(isMultiAnswer)
               {
                   // Chosen and part of the answer: tick; chosen but not in the answer: cross
                   if(!mQuesBankItem.practiseAnsw.isNullOrEmpty() && mQuesBankItem.practiseAnsw?.indexOf(item!!.key?.trim()!!)!=-1 &&
                       mQuesBankItem.answ?.indexOf(item!!.key?.trim()!!)!=-1)
                   {
                       helper.getView<TextView>(R.id.tv_ques_option).visibility=View.GONE
                       helper.getView<ImageView>(R.id.iv_item_key).visibility=View.VISIBLE
                       helper.getView<ImageView>(R.id.iv_item_key).setImageResource(R.mipmap.item_ques_right)
                   }else if(!mQuesBankItem.practiseAnsw.isNullOrEmpty() && mQuesBankItem.practiseAnsw?.indexOf(item!!.key?.trim()!!)!=-1)
                   {
                       helper.getView<TextView>(R.id.tv_ques_option).visibility=View.GONE
                       helper.getView<ImageView>(R.id.iv_item_key).visibility=View.VISIBLE
                       helper.getView<ImageView>(R.id.iv_item_key).setImageResource(R.mipmap.item_ques_error)
                       helper.getView<TextView>(R.id.tv_ques_option).setTextColor(Color.parseColor("#FFFFFF"))
                   }else
                   {
                       // Options the user did not choose: those absent from answ stay plain, those
                       // present get the correct background, so answ "AB", practiseAnsw "A" and
                       // key "B" end up here painted as a missed answer.
                       if(mQuesBankItem.answ?.indexOf(item!!.key?.trim()!!)==-1)
                       {
                           helper.getView<TextView>(R.id.tv_ques_option).setBackgroundResource(R.drawable.item_exam_result_empty)
                           helper.getView<TextView>(R.id.tv_ques_option).setTextColor(Color.parseColor("#333333"))
                       }else
                       {
                           helper.getView<TextView>(R.id.tv_ques_option).setBackgroundResource(R.drawable.item_exam_result_correct)
                           helper.getView<TextView>(R.id.tv_ques_option).setTextColor(Color.parseColor("#FFFFFF"))
                       }
                   }
               }else{
                   // Without the result view only the current selection is shown: an empty or
                   // missing practiseAnsw, or a key not contained in it, gives the plain style,
                   // and a contained key gives the checked style.
                   if(mQuesBankItem.practiseAnsw.isNullOrEmpty())
                   {
                       helper.getView<TextView>(R.id.tv_ques_option).setBackgroundResource(R.drawable.item_exam_result_empty)
                       helper.getView<TextView>(R.id.tv_ques_option).setTextColor(Color.parseColor("#333333"))
                   }else if(mQuesBankItem.practiseAnsw?.indexOf(item!!.key?.trim()!!)==-1)
                   {
                       helper.getView<TextView>(R.id.tv_ques_option).setBackgroundResource(R.drawable.item_exam_result_empty)
                       helper.getView<TextView>(R.id.tv_ques_option).setTextColor(Color.parseColor("#333333"))
                   }else
                   {
                       helper.getView<TextView>(R.id.tv_ques_option).setBackgroundResource(R.drawable.item_exam_result_checked)
                       helper.getView<TextView>(R.id.tv_ques_option).setTextColor(Color.parseColor("#FFFFFF"))
                   }
               }
            }else{
                // Single-answer types compare whole trimmed strings ignoring case, so key "b"
                // against practiseAnsw "B " and answ "B" shows the tick icon in place of the
                // letter.
                if(item!!.key?.trim().equals(mQuesBankItem.practiseAnsw?.trim(),true)&&
                    mQuesBankItem.answ?.trim().equals(item!!.key?.trim(),true))
                {
                    helper.getView<TextView>(R.id.tv_ques_option).visibility=View.GONE
                    helper.getView<ImageView>(R.id.iv_item_key).visibility=View.VISIBLE
                    helper.getView<ImageView>(R.id.iv_item_key).setImageResource(R.mipmap.item_ques_right)
                }else if(item!!.key?.trim().equals(mQuesBankItem.practiseAnsw?.trim(),true))
                {
                    helper.getView<TextView>(R.id.tv_ques_option).visibility=View.GONE
                    helper.getView<ImageView>(R.id.iv_item_key).visibility=View.VISIBLE
                    helper.getView<ImageView>(R.id.iv_item_key).setImageResource(R.mipmap.item_ques_error)
                }
                else
                {
                    // Options the user did not pick: with no answer yet every row stays plain,
                    // otherwise only the one matching answ gets the correct background.
                    if(mQuesBankItem.practiseAnsw.isNullOrBlank())
                    {
                        helper.getView<TextView>(R.id.tv_ques_option).setBackgroundResource(R.drawable.item_exam_result_empty)
                        helper.getView<TextView>(R.id.tv_ques_option).setTextColor(Color.parseColor("#333333"))
                    }else if(mQuesBankItem.answ?.trim().equals(item!!.key?.trim(),true))
                    {
                        helper.getView<TextView>(R.id.tv_ques_option).setBackgroundResource(R.drawable.item_exam_result_correct)
                        helper.getView<TextView>(R.id.tv_ques_option).setTextColor(Color.parseColor("#FFFFFF"))
                    }else
                    {
                        helper.getView<TextView>(R.id.tv_ques_option).setBackgroundResource(R.drawable.item_exam_result_empty)
                        helper.getView<TextView>(R.id.tv_ques_option).setTextColor(Color.parseColor("#333333"))
                    }

                }
            }
            // Runs after the branches above and, for non-type-2 records flagged isQues, repaints
            // the option whose key exactly equals answ, with case and spaces counting here, using
            // the correct background even over a plain style set earlier.
            if(mQuesBankItem.isQues&&mQuesBankItem.quesType!=2)
            {
                if(item!!.key==mQuesBankItem.answ)
                {
                    helper.getView<TextView>(R.id.tv_ques_option).setBackgroundResource(R.drawable.item_exam_result_correct)
                    helper.getView<TextView>(R.id.tv_ques_option).setTextColor(Color.parseColor("#FFFFFF"))
                }
            }
        }
    }
}
