/*
 * Shows a guide screen whose three images and entry button are sized from the screen height, then
 * sends the user on when the button is tapped. onCreate reads the screen size into screenWidth and
 * screenHeight, then findView looks up the views, then fillData resizes them and installs the
 * button's working click handler. That order is required, because fillData reads both the size
 * fields and the view fields. Tapping the button stores "1" under "sp20012", chooses the next
 * screen from BaseApplication.isOtherAppTo and the value stored under "sp1", and finishes this
 * activity.
 */
package com.zalsabex.askdr.common.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.activity.main.IAmVisitorActivity;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.base.utils.ImageUtils;
import com.zalsabex.base.utils.SPUtils;
import com.zalsabex.base.utils.ScreenUtils;
import com.zalsabex.base.utils.StringUtils;

public class GuideActivity extends BaseActivity {
    private ImageView secLevelImageView;
    private ImageView guideLevelTextImageView;
    private ImageView guideIconImageView;
    private Button entryButton;
    /**
     * Zero until onCreate fills them; every height and top margin in fillData is a fraction of
     * screenHeight, so both must be read before fillData runs.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        screenWidth = ScreenUtils.getScreenWidth(contex);
        screenHeight = ScreenUtils.getScreenHeight(contex);
        findView();
        fillData();
    }

    @Override
    protected void findView() {
        secLevelImageView = (ImageView) findViewById(R.id.ivSecLevel);
        guideLevelTextImageView = (ImageView) findViewById(R.id.ivGuideLevelText);
        guideIconImageView = (ImageView) findViewById(R.id.ivGuideIcon);
        entryButton = (Button) findViewById(R.id.btnGuideEntry);
        // This listener has an empty body; fillData later sets another listener on the same
        // button, which replaces this one.
        entryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    protected void fillData() {
        // Each of the four blocks below follows one pattern: read the drawable's pixel size, set
        // the view height to a fixed share of screenHeight, get the width from getWidthByHeight
        // using that size and height, and set a top margin. If getImageSize returns null the block
        // is skipped and the view keeps its layout-file size. Together the heights and margins
        // take 0.07+0.08+0.39+0.05+0.09+0.05+0.064+0.06 = 0.854 of the screen height.
        int[] guideIconSize = ImageUtils.getImageSize(getResources(),
                R.drawable.ic_guide_icon);
        if (guideIconSize != null) {
            int resultImageHeight = 0;
            int resultImageWidth = 0;
            // On a 1920-pixel-tall screen this gives (int) 134.4 = 134 pixels of height, and below
            // it a top margin of (int) 153.6 = 153.
            resultImageHeight = (int) (screenHeight * 0.07f);
            resultImageWidth = ImageUtils.getWidthByHeight(new float[]{
                    guideIconSize[0], guideIconSize[1]
            }, resultImageHeight);

            // The cast needs the view's parent to be a LinearLayout; with any other parent,
            // getLayoutParams returns another type and the cast throws ClassCastException.
            LinearLayout.LayoutParams imageParam = (LinearLayout.LayoutParams) guideIconImageView
                    .getLayoutParams();
            imageParam.width = resultImageWidth;
            imageParam.height = resultImageHeight;
            imageParam.topMargin = (int) (screenHeight * 0.08f);
            guideIconImageView.setLayoutParams(imageParam);
        }

        int[] guideSecLevelImageSize = ImageUtils.getImageSize(getResources(),
                R.drawable.ic_guide_show);
        if (guideSecLevelImageSize != null) {
            int resultImageHeight = 0;
            int resultImageWidth = 0;
            resultImageHeight = (int) (screenHeight * 0.39f);
            resultImageWidth = ImageUtils.getWidthByHeight(new float[]{
                    guideSecLevelImageSize[0], guideSecLevelImageSize[1]
            }, resultImageHeight);

            // Unlike the icon above, this image and the next two are clamped so they never get
            // wider than the screen. The height is left as it is, so a clamped image no longer has
            // the width that was derived for that height.
            if (resultImageWidth > screenWidth) {
                resultImageWidth = screenWidth;
            }

            LinearLayout.LayoutParams imageParam = (LinearLayout.LayoutParams) secLevelImageView
                    .getLayoutParams();
            imageParam.width = resultImageWidth;
            imageParam.height = resultImageHeight;
            imageParam.topMargin = (int) (screenHeight * 0.05f);
            secLevelImageView.setLayoutParams(imageParam);
        }

        int[] guideTextSize = ImageUtils.getImageSize(getResources(),
                R.drawable.ic_guide_text);
        if (guideTextSize != null) {
            int resultImageHeight = 0;
            int resultImageWidth = 0;
            resultImageHeight = (int) (screenHeight * 0.09f);
            resultImageWidth = ImageUtils.getWidthByHeight(new float[]{
                    guideTextSize[0], guideTextSize[1]
            }, resultImageHeight);

            if (resultImageWidth > screenWidth) {
                resultImageWidth = screenWidth;
            }

            LinearLayout.LayoutParams imageParam = (LinearLayout.LayoutParams) guideLevelTextImageView
                    .getLayoutParams();
            imageParam.width = resultImageWidth;
            imageParam.height = resultImageHeight;
            imageParam.topMargin = (int) (screenHeight * 0.05f);
            guideLevelTextImageView.setLayoutParams(imageParam);
        }

        int[] guideBtnSize = ImageUtils.getImageSize(getResources(),
                R.drawable.btn_guide_normal);
        if (guideBtnSize != null) {
            int resultImageHeight = 0;
            int resultImageWidth = 0;
            resultImageHeight = (int) (screenHeight * 0.064f);
            resultImageWidth = ImageUtils.getWidthByHeight(new float[]{
                    guideBtnSize[0], guideBtnSize[1]
            }, resultImageHeight);

            if (resultImageWidth > screenWidth) {
                resultImageWidth = screenWidth;
            }

            LinearLayout.LayoutParams imageParam = (LinearLayout.LayoutParams) entryButton
                    .getLayoutParams();
            imageParam.width = resultImageWidth;
            imageParam.height = resultImageHeight;
            imageParam.topMargin = (int) (screenHeight * 0.06f);
            entryButton.setLayoutParams(imageParam);
        }

        // This is the handler that runs on tap, since it replaces the one set in findView.
        entryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPUtils.put(contex, "sp20012", "1");
                // isOtherAppTo=1000:从其他app跳转过来进行登录注册
                // isOtherAppTo=1001:从其他app中我是游客跳转过来
                // 如果有otherAppphone(跟所要登录的手机号)
                String localPhone = (String) SPUtils.get(GuideActivity.this,
                        "sp1", "");
                // The other-app route is taken only when isOtherAppTo is exactly "1000" or "1001"
                // and the string stored under "sp1" is empty. Any other value, or a non-empty
                // "sp1" string, goes to openStartActivity.
                if (!StringUtils.isEmpty(BaseApplication.isOtherAppTo)
                        && ("1000".equals(BaseApplication.isOtherAppTo) || "1001"
                        .equals(BaseApplication.isOtherAppTo))
                        && StringUtils.isEmpty(localPhone)) {
                    String phone = "";
                    // code is always passed empty; only phone may be filled, from
                    // BaseApplication.otherAppPhoneNo.
                    String code = "";
                    if (!StringUtils
                            .isEmpty(BaseApplication.otherAppPhoneNo)) {
                        phone = BaseApplication.otherAppPhoneNo;
                    }
                    if ("1000".equals(BaseApplication.isOtherAppTo)) {
                        ActivityNavigator.openLoginWithPhone(
                                GuideActivity.this, phone, code);
                    }
                    if ("1001".equals(BaseApplication.isOtherAppTo)) {
                        Intent intent = new Intent(contex,
                                IAmVisitorActivity.class);
                        startActivity(intent);
                    }
                } else {
                    ActivityNavigator.openStartActivity(GuideActivity.this);
                }
                // Reached on every path, so the guide screen is closed whichever screen is opened
                // next.
                finish();
            }
        });
    }
}
