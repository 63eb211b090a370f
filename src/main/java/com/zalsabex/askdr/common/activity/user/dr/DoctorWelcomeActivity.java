/*
 * Shows a doctor's welcome screen with a round avatar the doctor can tap to upload, four sized
 * illustration images, a back control and an enter button that opens the default-info setup.
 * onCreate binds and sizes the views in findView, then fillData draws the stored avatar from the
 * shared login info. A photo path returned to onActivityResult is uploaded, and uploadCallback
 * turns the upload reply into a filename@bucket reference. It stores the resolved URL locally and
 * in preferences, sends the reference to the server through updateDoctorAvatar and redraws the
 * avatar on the UI thread.
 */
package com.zalsabex.askdr.common.activity.user.dr;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.user.RespUploadBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.widget.selectPhoto.ImageUtils;
import com.zalsabex.askdr.common.widget.selectPhoto.PhotoActivity;
import com.zalsabex.askdr.common.widget.selectPhoto.bean.ImageBean;
import com.zalsabex.base.utils.BitmapUtils;
import com.zalsabex.base.utils.DensityUtils;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.SPUtils;
import com.zalsabex.base.utils.ScreenUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.zalsabex.base.widget.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class DoctorWelcomeActivity extends BaseActivity implements View.OnClickListener
{

  private ImageView leftImage;

  private TextView welcomeText;

  private Button enterButton;

  private ScrollView welcomeScroll;

  private CircleImageView uploadImage;

  private View dividerLine;

  private ImageView imageOne;

  private ImageView imageTwo;

  private ImageView imageThree;

  private ImageView imageFour;

  /**
   * Captured once in findView and used there only to derive the common width of the four
   * illustration images.
   */
  private int screenWidth;


  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_dr_welcome);
    this.findView();
    this.fillData();
  }


  @Override
  protected void fillData()
  {
    // Nothing is set unless the user is logged in and login info exists, so a logged-out user
    // keeps whatever the layout itself shows for the avatar view.
    if (this.isLogin() && loginInfoBean != null)
    {
      UserInfoBean userInfoBean = loginInfoBean.getUserInfo();
      if (userInfoBean != null)
      {
        String avatar = userInfoBean.getAvatar();
        // The stored avatar is a reference, not a ready URL, so it is resolved with the session
        // token before loading. The selector drawable doubles as the loader's placeholder and as
        // the image shown when no avatar is stored.
        if (!StringUtils.isEmpty(avatar))
        {
          // 解析avatar里的bucket+key
          avatar = ImageUrlResolver.resolveImageUrlWithToken(this,
              avatar,getToken());
          // 加载头像图片
          ImageLoader.getInstance().displayImage(avatar, uploadImage,
              ImageOptionsUtils.buildOptions(R.drawable.ic_upload_img_selector));
        }
        else
        {
          uploadImage.setImageResource(R.drawable.ic_upload_img_selector);
        }
      }
    }
  }


  @Override
  protected void findView()
  {
    // Must be read before realWidth is computed below.
    screenWidth = ScreenUtils.getScreenWidth(this);
    leftImage = (ImageView) this.findViewById(R.id.ivLeft);
    welcomeText = (TextView) this.findViewById(R.id.tvWelcome);
    enterButton = (Button) this.findViewById(R.id.btnEntering);
    welcomeScroll = (ScrollView) this.findViewById(R.id.svWelcome);

    uploadImage = (CircleImageView) this.findViewById(R.id.ivUploadImg);
    uploadImage.setOnClickListener(this);

    dividerLine = this.findViewById(R.id.vLine);

    imageOne = (ImageView) this.findViewById(R.id.ivOne);
    imageTwo = (ImageView) this.findViewById(R.id.ivTwo);
    imageThree = (ImageView) this.findViewById(R.id.ivThree);
    imageFour = (ImageView) this.findViewById(R.id.ivFour);

    leftImage.setOnClickListener(this);
    enterButton.setOnClickListener(this);

    // The 46 subtracted here is in raw pixels, not dp, so a 1080-pixel-wide screen gives realWidth
    // 1034. realHeight comes from that width through the 624, 489 pair, so all four images share
    // one width and height.
    int realWidth = screenWidth - 23 * 2;
    int realHeight = BitmapUtils.getHeightByWidth(new float[]
      {
          624, 489
      }, realWidth);

    // Unlike the width offset above, these margins are converted from dp and scale with screen
    // density; each image gets a top margin and no bottom margin.
    int leftMargin = DensityUtils.dp2px(this, 14);
    int rightMargin = DensityUtils.dp2px(this, 9);
    int toMargin = DensityUtils.dp2px(this, 17);

    // imageview One
    LinearLayout.LayoutParams paramsOne = (LinearLayout.LayoutParams) imageOne.getLayoutParams();
    paramsOne.width = realWidth;
    paramsOne.height = realHeight;
    paramsOne.setMargins(leftMargin, toMargin, rightMargin, 0);
    imageOne.setLayoutParams(paramsOne);

    // imageview Two
    LinearLayout.LayoutParams paramsTwo = (LinearLayout.LayoutParams) imageTwo.getLayoutParams();
    paramsTwo.width = realWidth;
    paramsTwo.height = realHeight;
    paramsTwo.setMargins(leftMargin, toMargin, rightMargin, 0);
    imageOne.setLayoutParams(paramsTwo);

    // imageview Three
    LinearLayout.LayoutParams paramsThree = (LinearLayout.LayoutParams) imageThree.getLayoutParams();
    paramsThree.width = realWidth;
    paramsThree.height = realHeight;
    paramsThree.setMargins(leftMargin, toMargin, rightMargin, 0);
    imageOne.setLayoutParams(paramsThree);

    // imageview Four
    LinearLayout.LayoutParams paramsFour = (LinearLayout.LayoutParams) imageFour.getLayoutParams();
    paramsFour.width = realWidth;
    paramsFour.height = realHeight;
    paramsFour.setMargins(leftMargin, toMargin, rightMargin, 0);
    imageOne.setLayoutParams(paramsFour);
  }


  @Override
  public void onClick(View v)
  {
    // Only the enter button, the back image and the avatar are handled; clicks from any other view
    // do nothing.
    if (v.getId() == R.id.btnEntering)
    {
      // Opens the default-info setup with 0 and two empty strings as its arguments.
      ActivityNavigator.openDoctorSetDefaultInfo(this,0,"","");
    }
    else if (v.getId() == R.id.ivLeft)
    {
      ActivityNavigator.finishWithTransition(this);
    }
    else if (v.getId() == R.id.ivUploadImg)
    {
      ArrayList<ImageBean> imglist = new ArrayList<ImageBean>();
      ImageBean imageBean = null;
      imageBean = new ImageBean();
      imageBean.setImagePath("-1");
      imglist.add(0, imageBean);
      // 选择相册
      imageBean = imglist.get(0);
      if (imageBean.getImagePath().equals("-1"))
      {
        // 启动拍照调用
        ImageUtils.startImageActivity(this, false, true);
      }
      else
      {
        // 浏览图片
        Intent intent = new Intent(this, PhotoActivity.class);
        intent.putExtra("ID", 0);
        startActivity(intent);
      }

    }
  }


  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {

    // super runs first so the base activity still sees every result.
    super.onActivityResult(requestCode, resultCode, data);

    // Only request code 10 with non-null data is handled, and the upload also needs a login and a
    // non-empty photoPath extra. The file goes up under the "ASKDR_U_IMG" tag with the session
    // token, and its reply goes to uploadCallback.
    if (requestCode == 10 && data != null)
    {
      String picturePath = data.getStringExtra("photoPath");
      if (isLogin() && !StringUtils.isEmpty(picturePath))
      {
        ImageUrlResolver.uploadWhole(getApplicationContext(), picturePath,
            "ASKDR_U_IMG", getToken(), uploadCallback);
      }

    }
  }

  /**
   * 头像上传回调
   */
  BaseRequest<RespUploadBean> uploadCallback    = new BaseRequest<RespUploadBean>(this)
                                                {

                                                  // The avatar reference is fileName@bucket, so
                                                  // fileName "a.jpg" in bucket "img" gives
                                                  // "a.jpg@img", which is then resolved to a URL with
                                                  // the token. The server update and the "sp6"
                                                  // preference (phone@url) happen only when that URL
                                                  // is non-empty, but the local avatar is set to the
                                                  // URL and saved to app either way.
                                                  @Override
                                                  public void onSuccess(ResultBaseBean<RespUploadBean> result)
                                                  {
                                                    dismissLoadingDialog();
                                                    if (result != null)
                                                    {
                                                      String avatar = result.getData().getFileName() + "@"
                                                          + result.getData().getBucket();
                                                      String imageUrl =  ImageUrlResolver
                                                          .resolveImageUrlWithToken(DoctorWelcomeActivity.this,
                                                              avatar,getToken());
                                                      L.i("onSuccess:" + imageUrl);
                                                      if (!StringUtils.isEmpty(imageUrl))
                                                      {
                                                        // 更新服务端用户头像信息
                                                        updateDoctorAvatar(avatar);
                                                        SPUtils.put(DoctorWelcomeActivity.this, "sp6",
                                                            loginInfoBean.getUserInfo().getPhone() + "@" + imageUrl);
                                                      }
                                                      // 更新本地头像信息
                                                      loginInfoBean.getUserInfo().setAvatar(imageUrl);
                                                      app.setLoginInfoBean(loginInfoBean);
                                                      // 刷新头像显示
                                                      if (isDoctor())
                                                      {
                                                        // Only doctor accounts are redrawn. The UI work is
                                                        // posted to the UI thread, and it re-resolves
                                                        // whatever avatar login info now holds, which was
                                                        // just set to the resolved URL above.
                                                        runOnUiThread(new Runnable()
                                                        {
                                                          @Override
                                                          public void run()
                                                          {
                                                            UserInfoBean userInfoBean = loginInfoBean.getUserInfo();
                                                            if (userInfoBean != null)
                                                            {
                                                              String avatar = userInfoBean.getAvatar();
                                                              if (!StringUtils.isEmpty(avatar))
                                                              {
                                                                // 解析avatar里的bucket+key
                                                                avatar = ImageUrlResolver
                                                                    .resolveImageUrlWithToken(DoctorWelcomeActivity.this,avatar,getToken());
                                                                // 加载头像图片
                                                                ImageLoader.getInstance()
                                                                    .displayImage(
                                                                        avatar,
                                                                        uploadImage,
                                                                        ImageOptionsUtils.buildOptions(R.drawable.ic_upload_img_selector));
                                                              }
                                                              else
                                                              {
                                                                uploadImage
                                                                    .setImageResource(R.drawable.ic_upload_img_selector);
                                                              }
                                                            }
                                                          }
                                                        });
                                                      }
                                                    }
                                                  }


                                                  @Override
                                                  public void onFaild(String code, String msg)
                                                  {
                                                    // A failed upload only hides the dialog and shows no
                                                    // message.
                                                    dismissLoadingDialog();
                                                  }
                                                };

  /**
   * 更新服务端医生头像
   */
  private void updateDoctorAvatar(final String avatar)
  {
    // On success the local avatar is overwritten with the raw filename@bucket reference, replacing
    // the resolved URL set by uploadCallback. That happens only when the trimmed result code
    // equals "0000" and the user is still logged in. A failure shows the server message as a
    // toast.
    showLoadingDialog();
    BaseRequest<String> callback = new BaseRequest<String>(this)
    {

      @Override
      public void onSuccess(ResultBaseBean<String> result)
      {
        dismissLoadingDialog();
        if (result != null && result.getCode().toString().trim().equals("0000"))
        {
          // 更新本地用户头像信息
          if (isLogin())
          {
            loginInfoBean.getUserInfo().setAvatar(avatar);
          }
          // 保存登录信息
          app.setLoginInfoBean(loginInfoBean);
        }
      }


      @Override
      public void onFaild(String code, String msg)
      {
        dismissLoadingDialog();
        T.showShort(DoctorWelcomeActivity.this, msg);
      }

    };

    // 拼接参数
    HashMap<String, String> reqParms = new HashMap<String, String>();
    reqParms.put("token", getToken());
    reqParms.put("avatar", avatar);
    // 发起请求
    ApiRequest request = new ApiRequest("ucenter.userInfo.updateDoctorInfo", reqParms, callback);
    request.send(this);
  }

}
