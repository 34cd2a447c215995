/*
 * A dialog that lets the user compose a status from an emoji token and a line of text, then passes
 * both to the callback given at construction. The fields emoj and status hold that shared state.
 * Tapping a preset row sets both from parallel lists. Tapping a grid cell sets only emoj, and
 * typing rewrites status through a text watcher. Pressing ok hands the current pair to the
 * callback. initData and initListener use the lateinit views, so initView must run before either
 * of them.
 */
package com.evbevio.cyrivel.view.dialog

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import com.evbevio.cyrivel.R
import com.evbevio.cyrivel.adapter.SimpleItemDecotration
import com.evbevio.cyrivel.http.APIClient
import com.evbevio.cyrivel.util.Utils
import com.evbevio.cyrivel.view.AbsCustomDialog
import com.evbevio.cyrivel.view.EmotionTextView
import com.evbevio.cyrivel.view.RecycleViewDivider

/**
 * emoj and status seed the initial selection shown by initListener, and they are overwritten as
 * the user picks or types.
 */
open class AirPlaneStateDialog(context: Context, var emoj: String?, var status: String?, inputCompletedListener: ((name: String?, intro: String?) -> Unit))
    : AbsCustomDialog(context), View.OnClickListener {

    /**
     * Invoked only from the ok click, with the current emoj and status, just before the dialog is
     * dismissed.
     */
    private val onInputCompletedListener: ((name: String?, intro: String?) -> Unit) = inputCompletedListener

    private lateinit var emojText: EmotionTextView
    lateinit var content: EditText
    private lateinit var clear: ImageButton
    private lateinit var defaultRecyclerView: RecyclerView
    private lateinit var emojRecyclerView: RecyclerView
    private lateinit var cancel: Button
    lateinit var ok: Button
    private lateinit var faceIcon: ImageView
    /**
     * Chooses which pair of click codes the holders report; false unless setHotlStatus is called.
     */
    private var isHotlStatus :Boolean=false

    /**
     * Binds the lateinit views; any earlier access to them throws
     * UninitializedPropertyAccessException.
     */
    override fun initView() {
        emojText = findViewById(R.id.face) as EmotionTextView
        content = findViewById(R.id.content) as EditText
        clear = findViewById(R.id.clear) as ImageButton
        defaultRecyclerView = findViewById(R.id.recyclerView) as RecyclerView
        emojRecyclerView = findViewById(R.id.recyclerView2) as RecyclerView
        cancel = findViewById(R.id.cancel) as Button
        ok = findViewById(R.id.ok) as Button
        faceIcon=findViewById(R.id.face_icon) as ImageView
    }

    /**
     * These three lists are read by the same row index, so their lengths must match: getItemCount
     * uses defaultState.size. Tapping row 1, for example, sets emoj to emojTxt[1] and status to
     * defaultState[1], and shows defaultStateIcon[1].
     */
    var defaultState= listOf("候机中","喝咖啡中","飞机延误中","值机中","去机场路上","安检中")
    var emojTxt= listOf("[候机中]","[咖啡]","[飞机延误]","[值机]","[出租车]","[安检]")
    var defaultStateIcon:Array<Int> = arrayOf(R.drawable.emoji_waiting,R.drawable.emoji_coffee,R.drawable.emoji_delay,R.drawable.emoji_zhiji,R.drawable.emoji_taxi,R.drawable.emoji_check)
    /**
     * Filled from emojItems in initData, with one grid cell per token.
     */
    var emojs=ArrayList<String>()
    var emojItems="[脸红2]|[白眼]|[无语]|[惊讶2]|[打鼾]|[委屈]|[呵呵]|[咖啡2]|[掩面]|[吐舌头]|[流泪]|[滑稽]|" +
            "[感冒]|[好吃]|[一起嗨]|[亲亲2]|[安检]|[机智]|[吼嘿]|[头痛]|[惨了]|[开心]|[叹气]|[抛媚眼]|[哭笑不得]|[调皮]|[出租车2]|[皱眉头]|[满足]|[生气2]|[失望]|[爱慕]|[微笑2]|[流汗]|[思考]|[么么哒]|[候机]|[奸笑]|[闭嘴2]|[惬意]|[可爱2]|[紧张]|[酷]|[睡觉]|[惊恐2]|[怒]|[延误]|[耶]|[生病]|[大笑2]"

    /**
     * Tapping the face text or its placeholder icon toggles the emoji grid between VISIBLE and
     * GONE.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.face,R.id.face_icon -> {
                if (emojRecyclerView.visibility == View.VISIBLE) {
                    emojRecyclerView.visibility = View.GONE
                } else {
                    emojRecyclerView.visibility = View.VISIBLE
                }
            }
            R.id.cancel -> {
                dismiss()
            }
            R.id.ok -> {
                onInputCompletedListener.invoke(emoj, status)
                dismiss()
            }
            // Clearing content first fires the content watcher, which sets status to empty and
            // disables ok. The later emojText reset fires the second watcher, which keeps faceIcon
            // visible.
            R.id.clear -> {
                content.setText("")
                emoj=""
                status=""
                faceIcon.visibility=View.VISIBLE
                emojText.setText("")
            }
        }
    }

    /**
     * Holder for the preset list; a tap copies both the token and the label at its position.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var icon: ImageView = itemView.findViewById(R.id.icon) as ImageView
        val text: TextView = itemView.findViewById(R.id.text) as TextView

        init {
            itemView.setOnClickListener(object :View.OnClickListener{
                override fun onClick(view: View?) {
                    // adapterPosition is -1 (NO_POSITION) while the holder is not bound, and
                    // indexing the lists with it would throw.
                    if (adapterPosition!=-1){
                        emoj=emojTxt[adapterPosition]
                        emojText.setEmojText(emoj,30)
                        status= defaultState[adapterPosition]
                        // setText fires the content watcher, which recomputes ok's enabled state
                        // with the emoj just assigned; setSelection then moves the cursor to the
                        // end of the label.
                        content.setText(status)
                        content.setSelection(content.text.length)
                        if (isHotlStatus){
                            APIClient.reportClick("3.1.0")

                        }else{
                            APIClient.reportClick("1.3.0")
                        }

                    }
                }
            })
        }
    }

    /**
     * Holder for the emoji grid; a tap replaces only emoj and keeps the typed status.
     */
    inner class FaceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener(object :View.OnClickListener{
                override fun onClick(view: View?) {
                    if (adapterPosition!=-1){
                        emoj=emojs[adapterPosition]
                        emojText.setEmojText(emoj,30)
                        emojRecyclerView.visibility=View.GONE
                        // Setting the unchanged status again re-fires the content watcher, so ok's
                        // enabled state is recomputed for the new emoj.
                        content.setText(status)
                        if (isHotlStatus){
                            APIClient.reportClick("3.1.2")
                        }else{
                            APIClient.reportClick("1.3.1")
                        }

                    }
                }
            })
        }
    }

    override fun initData() {
       content.setHint("说说你现在的状态")
        // Splits on the literal "|" character, turning each bracketed token into one entry of
        // emojs.
        emojs.addAll(emojItems.split("|"))

        var llManager= LinearLayoutManager(context)
        llManager.orientation= LinearLayoutManager.VERTICAL
        defaultRecyclerView.layoutManager= llManager
        // The divider is 0.5dp, converted to pixels for the current screen density.
        defaultRecyclerView.addItemDecoration(RecycleViewDivider(context,LinearLayoutManager.HORIZONTAL,Utils.dip2px(context,0.5f),ContextCompat.getColor(context,R.color.divider_bg)))
        defaultRecyclerView.adapter= object :RecyclerView.Adapter<ViewHolder>(){
            override fun getItemCount()= defaultState.size

            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                holder.icon.setImageResource(defaultStateIcon[position])
                holder.text.text=defaultState[position]
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
                return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_air_state,parent,false))
            }
        }
        // The emoji grid uses seven columns.
        var gApater= GridLayoutManager(context,7)
        emojRecyclerView.layoutManager=gApater
        val itemDecoration = SimpleItemDecotration(15)
        itemDecoration.setHeaderSpaceEnable(true)
        emojRecyclerView.addItemDecoration(itemDecoration)
        emojRecyclerView.adapter=object :RecyclerView.Adapter<FaceViewHolder>(){
            // This casts the inflated root, so item_text_state_view must have an EmotionTextView
            // as its root or binding throws ClassCastException.
            override fun onBindViewHolder(holder: FaceViewHolder, position: Int) {
                (holder.itemView as EmotionTextView).setEmojText(emojs[position],23)
            }

            override fun getItemCount()= emojs.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaceViewHolder {
                return FaceViewHolder(LayoutInflater.from(context).inflate(R.layout.item_text_state_view,parent,false))
            }

        }
    }

    override fun initListener() {
        cancel.setOnClickListener(this)
        ok.setOnClickListener(this)
        emojText.setOnClickListener(this)
        clear.setOnClickListener(this)
        faceIcon.setOnClickListener(this)
        content.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                status=s.toString()
                // ok is enabled only when an emoji token is set and the text is non-empty; an
                // empty text disables it even with a token chosen.
                ok.isEnabled=!TextUtils.isEmpty(emoj) && s.toString().isNotEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        emojText.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // The placeholder icon is shown only while no emoji text is displayed.
                faceIcon.visibility=if (s.toString().isEmpty()) View.VISIBLE else View.GONE
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        //默认选择
        content.setText(status)
        // Both watchers are registered before the initial values are applied, so ok's enabled
        // state and the placeholder icon already match the constructor's emoj and status. A null
        // status puts the cursor at 0.
        content.setSelection(status?.length?:"".length)
        emojText.setEmojText(emoj,30)
    }

    /**
     * The dialog has a fixed size of 330 by 325 dp, converted to pixels.
     */
    override fun getWidth()= Utils.dip2px(context,330f)

    override fun getHeight()= Utils.dip2px(context,325f)

    /**
     * Affects only clicks made after the call, since each holder reads the flag when it is tapped.
     */
    fun setHotlStatus(b: Boolean) {
        isHotlStatus = b
    }

    override fun getLayoutResID()= R.layout.dialog_plane_state


}
