/*
 * Lets the user edit the user name and send it to the user update endpoint. initView binds the
 * views, initData fills the field from the locally stored UserDataInfo, and initClick wires the
 * clear icon, cancel, save and a text watcher. The watcher shows the clear icon only for non-empty
 * text and switches the save label's colour depending on whether the text differs from the stored
 * name. Saving rejects an empty name and posts the name with the current static avatar URL. On
 * success it stores the new name locally and opens PersonalMessageShowActivity with the updated
 * record.
 */
package com.jalrodex.ieltstone.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.data.UserDataInfo;
import com.jalrodex.ieltstone.data.database.UserDataInfoDao;
import com.jalrodex.ieltstone.net.HttpTools;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述： 个人昵称设置界面
 */
public class PersonalNameSettingActivity extends Activity implements View.OnClickListener, TextWatcher {
    private ImageView personNameSettingImg;
    private EditText personNameSettingEdit;
    private TextView tvBackLeft;
    private TextView tvRight;
    private TextView tvCommonTitle;
    /**
     * Loaded from the DAO in initData and may be null. After a successful save it carries the new
     * name and is passed on in the "UserDataInfo" extra.
     */
    private UserDataInfo userDataInfo;
    //用户名是否可用（非空）
    private boolean isJudgeUserName = false;
    //用户名
    private String userName = null;

    /**
     * initView runs first, because initData and initClick both use the views it binds.
     */
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalnamesetting);
        initView();
        initData();
        initClick();


    }

    //添加点击事件
    private void initClick() {
        personNameSettingImg.setOnClickListener(this);
        tvBackLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        personNameSettingEdit.addTextChangedListener(this);
    }

    /**
     * With no stored record the field stays empty and the bar labels and title are left as the
     * layout defines them.
     */
    private void initData() {
        userDataInfo = UserDataInfoDao.getInstance().findUserDataInfo();
        if (userDataInfo != null) {
            personNameSettingEdit.setText(userDataInfo.getUserName());
            tvBackLeft.setText("取消");
            tvRight.setText("保存");
            tvRight.setTextColor(Color.parseColor("#d0f4d9"));
            tvCommonTitle.setText("用户名");
            if (TextUtils.isEmpty(personNameSettingEdit.getText().toString())) {
                personNameSettingImg.setVisibility(View.INVISIBLE);
            } else {
                personNameSettingImg.setVisibility(View.VISIBLE);
            }
            // Just after the field is filled this normally matches, so the save label starts in
            // the unchanged colour. A null stored name leaves the field empty, the comparison
            // fails and the label takes the changed colour.
            if (personNameSettingEdit.getText().toString().equals(userDataInfo.getUserName())) {
                tvRight.setTextColor(Color.parseColor("#d0f4d9"));
            } else {
                tvRight.setTextColor(Color.parseColor("#84db9d"));
            }
        }

    }

    protected void initView() {
        personNameSettingEdit = (EditText) super.findViewById(R.id.person_name_setting_edit);
        personNameSettingImg = (ImageView) super.findViewById(R.id.person_name_setting_img);
        tvBackLeft = (TextView) super.findViewById(R.id.tv_back_left);
        tvRight = (TextView) super.findViewById(R.id.tv_right_delete);
        tvCommonTitle = (TextView) super.findViewById(R.id.tv_common_title);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Clearing the field fires onTextChanged, which hides this icon again.
            case R.id.person_name_setting_img:
                personNameSettingEdit.setText("");
                break;
            case R.id.tv_back_left:
                finish();
                break;
            // The save label reacts even when the name is unchanged; its colour is only a hint.
            case R.id.tv_right_delete:
                //获取输入框的内容，验证是否合格，合格则提交，不合格则提示
                initNewName();
                break;
        }
    }

    //更新昵称
    private void initNewName() {
        // judgeUserName also stores the text in userName, and the following lines read the field
        // again.
        isJudgeUserName = judgeUserName();
        if ((isJudgeUserName)) {
            //用户名可以使用。
            //向服务器发送更新用户名的消息。

            userName = personNameSettingEdit.getText().toString();

            updateName(userName);
        }
    }

    /**
     * Posts a JSON body holding the name and the static headImg with the token and Accept headers.
     * Exceptions while building it are ignored, and the post is still sent.
     */
    private void updateName(final String userName) {
        Header[] headers = new BasicHeader[2];
        HttpEntity httpEntity = null;

        try {
            headers[0] = new BasicHeader("token", UserDataInfo.token);
            headers[1] = new BasicHeader("Accept", "application/json");
            JSONObject json = new JSONObject();
            json.put("name", userName);
            json.put("avatar", UserDataInfo.headImg);
            String content = json.toString();
            httpEntity = new StringEntity(content, "UTF-8");

        } catch (Exception e) {
        }
        //提交用户名更新
        HttpTools.getClient().post(getApplicationContext(), "https://api.example/ielts/service/user/updateMe", headers, httpEntity, "application/json",
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                        if (responseBody != null) {
                            String content = new String(responseBody);
                            JSONObject json;
                            try {
                                json = new JSONObject(content);
                                // Only a present, non-null status is handled. "1" saves and moves
                                // on, "-3" reports a taken name, and any other value, a missing
                                // status or a null body shows nothing.
                                if (json.has("status") && !json.isNull("status")) {

                                    String flag = json.getString("status");
                                    if (flag.equals("1")) {
                                        //返回成功
                                        //1:更新userDatainfo
                                        UserDataInfo userDataInfoNew = new UserDataInfo();
                                        // The new record copies only the id from the old one, so
                                        // the DAO update receives the id, name and avatar set here
                                        // and nothing else from the old record.
                                        if (userDataInfo != null) {
                                            userDataInfoNew.setId(userDataInfo.getId());
                                        }
                                        userDataInfoNew.setUserName(userName);
                                        userDataInfoNew.setHeadImg(UserDataInfo.headImg);
                                        UserDataInfoDao.getInstance().updateUserInfo(userDataInfoNew);
                                        // Keeps the in-memory record in step, so toNextActivity
                                        // passes the new name on.
                                        if (userDataInfo != null) {
                                            userDataInfo.setUserName(userName);
                                        } else {
                                            userDataInfo = userDataInfoNew;
                                        }
                                        Toast.makeText(PersonalNameSettingActivity.this, "用户名设置完成", Toast.LENGTH_SHORT).show();
                                        //跳转到新的界面
                                        toNextActivity(PersonalMessageShowActivity.class);

                                    } else if (flag.equals("-3")) {
                                        //返回用户名已经存在
                                        Toast.makeText(PersonalNameSettingActivity.this, "用户名已经存在", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (JSONException e) {

                                // Malformed JSON is only logged; the user sees no message.
                                e.printStackTrace();
                            }


                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                          Throwable error) {
                        // HTTP or network failure shows a single failure toast, and the field
                        // keeps its text for another try.
                        Toast.makeText(PersonalNameSettingActivity.this, "用户名设置失败", Toast.LENGTH_SHORT).show();

                    }

                });


    }

    /**
     * StringUtils.isEmpty rejects only null or zero-length text, so a name made only of spaces
     * passes this check.
     */
    private boolean judgeUserName() {
        boolean result = false;
        userName = personNameSettingEdit.getText().toString();
        if (StringUtils.isEmpty(userName)) {
            Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Starts the target with the current userDataInfo as the "UserDataInfo" extra, which
     * PersonalMessageShowActivity reads in initData. This activity is not finished.
     */
    private void toNextActivity(Class nextActivity) {
        Intent intent = new Intent(this, nextActivity);
        intent.putExtra("UserDataInfo", userDataInfo);
        this.startActivity(intent);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Runs on every edit. When userDataInfo is null the label always takes the changed colour.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (TextUtils.isEmpty(personNameSettingEdit.getText().toString())) {
            personNameSettingImg.setVisibility(View.INVISIBLE);
        } else {
            personNameSettingImg.setVisibility(View.VISIBLE);
        }
        if (userDataInfo != null && personNameSettingEdit.getText().toString().equals(userDataInfo.getUserName())) {
            tvRight.setTextColor(Color.parseColor("#d0f4d9"));
        } else {
            tvRight.setTextColor(Color.parseColor("#84db9d"));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
