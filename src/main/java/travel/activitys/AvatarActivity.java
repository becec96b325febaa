/*
 * Replaces the user's avatar. On open, Picasso loads the stored "head" URL into the image view, or
 * the app logo if none is stored. The choose button starts a system picker for any image type.
 * onActivityResult reads the whole picked file into memory, shows it at once and passes it
 * Base64-encoded to upHead. upHead posts it behind a progress dialog. On a success answer it shows
 * the returned URL and stores it under "head", so the next visit loads the server's copy instead
 * of the local preview.
 */
package travel.activitys;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import travel.bean.AvatarBean;
import travel.laitang.com.travel.R;
import travel.pares.JsonData;
import travel.utils.ErrorCodeUtils;
import travel.utils.IsNull;
import travel.utils.NetHost;
import travel.utils.SPUtils;

/**
 * 修改头像: shows the saved avatar ("head", stored by MeFragment), lets the user pick an image
 * from the device and uploads it as the new avatar.
 */
public class AvatarActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that ties the picker's answer back to onActivityResult; a result with any other
     * request code is ignored there.
     */
    private static final int PICK_IMAGE = 1;
    private ImageView mHead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avatar);
        initView();
    }

    private void initView() {
        TextView title = (TextView) findViewById(R.id.tv_head_title);
        title.setText("修改头像");
        RelativeLayout img_back = (RelativeLayout) findViewById(R.id.frag_title_head_back_img);
        img_back.setOnClickListener(this);
        Button mChoose = (Button) findViewById(R.id.avatar_choose);
        mChoose.setOnClickListener(this);
        mHead = (ImageView) findViewById(R.id.avatar_img);
        // The empty default means no avatar has been saved yet; Picasso gets a URL only when it is
        // non-empty, and the logo resource otherwise.
        String head = (String) SPUtils.get(this, "head", "");
        if (!TextUtils.isEmpty(head)) {
            Picasso.with(this).load(head).fit().into(mHead);
        } else {
            Picasso.with(this).load(R.mipmap.logo).into(mHead);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatar_choose:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                try {
                    // If no installed app handles ACTION_GET_CONTENT for images, this throws
                    // ActivityNotFoundException; the catch turns that into a toast instead of a
                    // crash.
                    startActivityForResult(intent, PICK_IMAGE);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "没有可选择图片的应用", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.frag_title_head_back_img:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns early on a cancelled pick (resultCode other than RESULT_OK) or on an answer that
        // carries no content URI.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // try-with-resources closes the stream on every path, including the early return and an
        // IOException during the copy.
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            if (in == null) {
                return;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns -1; for example, a 20,000-byte file arrives
            // as reads of 8192, 8192 and 3616 bytes.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            byte[] bytes = out.toByteArray();
            mHead.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
            // NO_WRAP keeps the Base64 text on one line, so no line breaks end up inside the
            // posted form field.
            upHead(Base64.encodeToString(bytes, Base64.NO_WRAP));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void upHead(String avatar) {
        // The dialog is closed in both onError and onResponse, so a failed upload does not leave
        // it on screen.
        buildProgressDialog();
        OkHttpUtils.post()
                .url(NetHost.getHs().putHead())
                .addParams("avatar", avatar)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        cancelProgressDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        cancelProgressDialog();
                        try {
                            // c is the server's status code. 0 means success; any other value goes
                            // to ErrorCodeUtils for its message. A body that is not JSON or has no
                            // c throws JSONException, which is only logged.
                            int c = new JSONObject(response).getInt("c");
                            if (c == 0) {
                                AvatarBean mBean = JsonData.JsonHead(response);
                                // The returned URL replaces the local preview and is saved as
                                // "head" only when the parsed bean passes IsNull's check.
                                if (IsNull.getUnNullBody(mBean)) {
                                    String url = mBean.getD().getAvatar();
                                    Picasso.with(AvatarActivity.this).load(url).fit().into(mHead);
                                    SPUtils.put(AvatarActivity.this, "head", url);
                                    Toast.makeText(AvatarActivity.this, "头像修改成功", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                ErrorCodeUtils.getErrorCode(c, AvatarActivity.this);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
