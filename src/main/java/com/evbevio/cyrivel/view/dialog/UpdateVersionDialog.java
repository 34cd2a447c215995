/*
 * Shows an app-update prompt with the new version number and a list of change notes, and hands the
 * download address to UpdateService when the user accepts. The constructor only stores its inputs.
 * initView wires the buttons and fills the note list. initData then reads mClose, which initView
 * assigns, to apply the forced-update rule, so it needs initView to have run first. When
 * updateState is "2", the update button is the only way out of the dialog.
 */
package com.evbevio.cyrivel.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.services.UpdateService;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.AbsCustomDialog;
import com.evbevio.cyrivel.view.TextViewDrawable;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class UpdateVersionDialog extends AbsCustomDialog {

    private Context context;
    private boolean isShowTip = false;
    private String description;
    private String uploadAddr;
    private String version;
    private String updateState;

    private View mClose;
    private RecyclerView mRvDesc;

    public UpdateVersionDialog(Context context, boolean isShowTip, String description,String uploadAddr,String version,String updateState) {
        super(context);
        this.context=context;
        this.isShowTip = isShowTip;
        this.description=description;
        this.uploadAddr=uploadAddr;
        this.version=version;
        this.updateState=updateState;
    }

    @Override
    protected void initView() {
        mClose=findViewById(R.id.iv_close);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_update_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The service is started and the dialog dismissed before the local APK check
                // below, so any tip from that check appears after the dialog is gone.
                Intent intent=new Intent(context,UpdateService.class);
                intent.putExtra("uploadAddr",uploadAddr);
                context.startService(intent);
                dismiss();
                // The APK file name is built as <app_name>_version_<saved value>.apk in the
                // external storage root, using the version saved under "cyrivel_update_new_version".
                String savebackup= Utils.getInstance().getSharedPreferences("cyrivel", "cyrivel_update_new_version", "", ApplicationLike.getApplicationContext());
                String path=context.getResources().getString(R.string.app_name)+"_version_" + savebackup;
                File file = new File(Environment.getExternalStorageDirectory(), path + ".apk");
                // The toast appears only when isShowTip is true and no regular file exists at that
                // path, either because nothing is there or because a directory has that name.
                if (isShowTip && (!file.exists() || !file.isFile())) {
                    //最新版本 不会开始下载  就自己提示
                    Utils.getInstance().showTextCenterToast(context.getString(R.string.update_new_version));
                }
            }
        });
        // Each CRLF-separated line of the notes becomes one row. For "a\r\nb\r\n", trim gives
        // "a\r\nb" and the rows are "a" and "b". Text separated only by a bare "\n" stays in one
        // row, and a null description throws here.
        String[] split = description.trim().split("\r\n");
        ArrayList<String> strings = new ArrayList<>();
        Collections.addAll(strings,split);
        TextView version = (TextView) findViewById(R.id.tv_new_version);
        // The stored version string is shown with a "v" prefix.
        version.setText(String.format(Locale.getDefault(),"v%s",this.version));
        mRvDesc = (RecyclerView) findViewById(R.id.rv_desc);
        mRvDesc.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        mRvDesc.setAdapter(new CommonAdapter<String>(context, R.layout.dialog_update_desc, strings) {
            @Override
            protected void convert(ViewHolder holder, String s, int position) {
                TextViewDrawable tv = holder.getView(R.id.tv_item_desc);
                tv.setText(s);
            }
        });
    }

    @Override
    protected int getWidth() {
        // The fixed 272 by 336 dp size is converted to pixels for the current screen density.
        return Utils.getInstance().dp2px(272,context);
    }

    @Override
    protected int getHeight() {
        return Utils.getInstance().dp2px(336,context);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
        // Comparing from the literal side keeps a null updateState from throwing and treats it as
        // not forced. When forced, the close icon is made INVISIBLE, so the layout keeps its
        // space. Back presses and outside taps no longer cancel.
        boolean forceUpgrade = "2".equals(updateState);
        mClose.setVisibility(forceUpgrade?View.INVISIBLE:View.VISIBLE);
        setCancelable(!forceUpgrade);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.dialog_version_update;
    }
}
