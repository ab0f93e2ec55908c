/*
 * Abstract base for screens that let the user supply a picture, either from the camera or from the
 * album, through ImageUtil. The flow is showPictureDialog, then takePhoto or selectFromAlbum, then
 * onActivityResult forwarding to ImageUtil, which calls selectPic, which hands the file path to
 * the subclass's showData.
 */
package com.zalbezo.xuanyun.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.utils.ImageUtil;

public abstract class TakeActivity extends BaseProtocolActivity implements ImageUtil.SelectImageListener {
    public TakeActivity(int resId) {
        super(resId);
    }

    protected void showPictureDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String[] items = {getResources().getString(R.string.takephoto), getResources().getString(R.string.select_photo)};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The index follows the order of items: 0 is the camera and 1 is the album.
                switch (which) {
                    case 0:
                        takePhoto();
                        break;
                    case 1:
                        selectFromAlbum();
                        break;
                    default:
                        break;
                }
            }
        }).create().show();
    }

    /**
     * The camera output is requested under the fixed name "temp.jpg".
     */
    protected void takePhoto() {
        // 调用相机拍照
        ImageUtil.takePhoto(this, "temp.jpg");
    }


    protected void selectFromAlbum() {
        ImageUtil.selectFromAlbum(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are forwarded, so a cancelled pick never reaches selectPic or
        // showData.
        if (resultCode==Activity.RESULT_OK){
            ImageUtil.onActivityResult(this, requestCode, resultCode, data, this);
        }
    }

    @Override
    public void selectPic(String filepath) {
        // Always passes true for isselect.
        showData(filepath, true);
    }


    /**
     * 填充数据
     *
     * @param filepath
     * @param isselect
     */
    protected abstract void showData(String filepath, boolean isselect);
}
