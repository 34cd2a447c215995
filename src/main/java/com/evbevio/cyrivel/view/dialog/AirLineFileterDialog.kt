/*
 * A bottom dialog for picking two filters: sex through a radio group (all, "M" or "F") and a type
 * through a 3-column grid of four labelled items. The sex and type fields hold the live selection.
 * Radio changes update sex, and grid taps update type and rebind the grid. On OK, sex is read
 * again from the radio group, and both values go to the callback before the dialog closes. Cancel
 * closes the dialog without calling the callback.
 */
package com.evbevio.cyrivel.view.dialog

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import com.evbevio.cyrivel.R
import com.evbevio.cyrivel.adapter.SimpleItemDecotration
import com.evbevio.cyrivel.http.APIClient
import com.evbevio.cyrivel.view.AbsCustomDialog

class AirLineFileterDialog(context: Context, var sex: String?,var type:Int,private val OnCompletedListener: (String?,Int) -> Unit) : AbsCustomDialog(context), View.OnClickListener {

    private lateinit var mCancel: Button
    private lateinit var mOk: Button


    override fun initView() {
         recyclerVew = findViewById<View>(R.id.recyclerView) as RecyclerView
        radioGroup= findViewById<View>(R.id.radio_sex) as RadioGroup

        mCancel = findViewById<View>(R.id.btn_cancel) as Button
        mOk = findViewById<View>(R.id.btn_ok) as Button

        val manager = GridLayoutManager(context, 3)
        this.recyclerVew?.layoutManager = manager
        recyclerVew?.addItemDecoration(SimpleItemDecotration(15).apply {
            setHeaderSpaceEnable(true)
        })

        this.recyclerVew?.adapter = object: RecyclerView.Adapter<AirLineFileterDialog.ViewHolder>(){
            override fun onBindViewHolder(holder: AirLineFileterDialog.ViewHolder, position: Int) {
                val radio = holder.itemView.findViewById<RadioButton>(R.id.button)
                radio.setText(types[position])
                // The fourth item is stored as type 4, so type 4 highlights position 3. The item's
                // look comes from its selected state, not its checked state.
                radio.isSelected = position == type ||(type == 4&&position == 3)
            }

            override fun getItemCount(): Int {
                return types.size
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AirLineFileterDialog.ViewHolder {
                return this@AirLineFileterDialog.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_air_filter,parent,false))
            }

        }
    }

    override fun initData() {
        // A null or empty sex selects "all", "M" selects male, and any other value selects female.
        radioGroup.check(when {
            TextUtils.isEmpty(sex) -> R.id.rb_all
            "M" == sex -> R.id.rb_male
            else -> R.id.rb_female
        })


    }

    override fun initListener() {
        mOk.setOnClickListener(this)
        mCancel.setOnClickListener(this)
        // Keeps sex in step with the radio group while the dialog is open, and reports a click for
        // the male and female choices.
        radioGroup.setOnCheckedChangeListener { _, i ->
            when (i) {
                R.id.rb_all -> sex=null
                R.id.rb_male -> {
                    sex = "M"
                    APIClient.reportClick("1.6.1")
                }
                R.id.rb_female -> {
                    sex = "F"
                    APIClient.reportClick("1.6.2")
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_cancel -> dismiss()
            R.id.btn_ok -> {

                // Any checked id other than "all" or female gives "M", and that includes -1 when
                // no button is checked.
                sex = if(radioGroup.checkedRadioButtonId==R.id.rb_all){
                        null
                }else if(radioGroup.checkedRadioButtonId==R.id.rb_female){
                    "F"
                }else{
                    "M"
                }
                OnCompletedListener.invoke(sex,type)
                dismiss()
            }
        }

    }

    override fun getLayoutResID(): Int {
        return R.layout.dialog_airline_filter
    }
    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }
    var recyclerVew: RecyclerView? =null
    private lateinit var radioGroup: RadioGroup
    /**
     * Grid labels, indexed by adapter position; the label at index 3 corresponds to type 4.
     */
    val types = arrayOf("全部","同航班","同目的地","同机场")

    inner class  ViewHolder(itemview:View):RecyclerView.ViewHolder(itemview){
        init {
            itemview.setOnClickListener{
                // adapterPosition is -1 when the holder is no longer bound. In that case type is
                // left unchanged, but the grid is still refreshed.
                if(this.adapterPosition!=-1){
                    when(this.adapterPosition){
                        1->APIClient.reportClick("1.6.3")
                        2->APIClient.reportClick("1.6.4")
                        3->APIClient.reportClick("1.6.5")
                    }
                    type = this.adapterPosition
                    // Tapping the fourth item first sets type to 3, and this step turns it into 4;
                    // onBindViewHolder maps 4 back to position 3.
                    if(type==3){
                        type = 4
                    }
                }
                // Rebinds every item so that only the item matching the new type shows as
                // selected.
                recyclerVew?.adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * listener is lateinit, so show() throws UninitializedPropertyAccessException unless
     * setOnCompletedListener was called first.
     */
    class Builder(val context: Context) {
        lateinit var listener:(String?,Int)->Unit
        var sex:String? = null
        var type = 0
        fun setSex(sex: String?)= apply { this.sex = sex }
        fun setType(type: Int)= apply {this.type = type}
        fun setOnCompletedListener(listener: (String?,Int) -> Unit) = apply { this.listener = listener }
        fun show():AirLineFileterDialog = AirLineFileterDialog(context, sex,type,listener).apply {
            show()
        }
    }
}
