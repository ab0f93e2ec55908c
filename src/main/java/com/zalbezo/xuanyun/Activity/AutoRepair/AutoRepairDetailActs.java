package com.zalbezo.xuanyun.Activity.AutoRepair;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.gome.slidebar.ZoomRecyclerView;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.tencent.bugly.crashreport.CrashReport;
import com.zalbezo.xuanyun.Model.TreeObject;
import com.zalbezo.xuanyun.NetData.UserLogin;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.Request.YunlinRequest;
import com.zalbezo.xuanyun.SaveLocal.SpUtils;
import com.zalbezo.xuanyun.Tools.Tool;
import com.zalbezo.xuanyun.Tools.UITools;
import com.wujiteam.wuji.ziruroom.ziru.Entity.JsonUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AutoRepairDetailActs extends AppCompatActivity {

    PhotoView photoView;

    ImageButton backup;
    TextView title;

    ImageView last;
    ImageView next;

    ImageView homebtn;
    RefreshLayout refreshLayout;//刷新加载组件

    String pdfFileName;

    int currentindex;
    TreeObject treeobject;
    volatile int childtrees_size = 0;

    List<String> pdffilepathlist = new ArrayList<>();
    List<String> pngfilepathlist = new ArrayList<>();
    List<String> PdforPngfilepathlist = new ArrayList<>();

    TextView textView_loading;//正在加载中的文字提示

    private LinearLayoutManager mLinearLayoutManager;

    private RelativeLayout progressBarllayout;//正在加载中
    private FrameLayout Framellayout_ContentViews;
    private PdfPngRecycleAdapter mRecycleAdapter;
    private ZoomRecyclerView mZoomRecyclerView;
    private volatile List<String> PDForPNGpathlists = null;
    private List<TreeObject> childtrees = null;
    volatile int page;
    int categoryId;
    private String localsavepath = "";//PDF或图片存储本地路径

    public static int screenWidth;
    public static int screenHeight;


    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("jackjiao", "AutoRepairDetailActs--->onCreate: ");
        setContentView(R.layout.act_autorepair_detail);

        backup = findViewById(R.id.backupbutton);
        title = findViewById(R.id.mytitlename);
        homebtn = findViewById(R.id.homebtn);
        Framellayout_ContentViews = findViewById(R.id.content_views);
        progressBarllayout = findViewById(R.id.content_loading);
        textView_loading = findViewById(R.id.loading_contents);

        Intent i = getIntent();
        String nextobject = i.getStringExtra("nexttreeobject");

        String mposition = i.getStringExtra("position");
        // The "position" extra must be a decimal string. Integer.parseInt throws on null or on any
        // non-numeric text.
        categoryId = Integer.parseInt(mposition);

        childtrees = new ArrayList<>();
        PDForPNGpathlists = new CopyOnWriteArrayList<>();
        Log.i("jackjiao", "AutoRepairDetailActs--->nexttreeobject:" + nextobject);
        // The "nexttreeobject" extra must be TreeObject JSON with a children list. That list
        // drives the adapter and childtrees_size.
        treeobject = new Gson().fromJson(nextobject, TreeObject.class);
        childtrees = treeobject.getChildren();
        title.setText(treeobject.getName());

        childtrees_size = childtrees.size();

        Display display = this.getWindowManager().getDefaultDisplay();
        // Kept in static fields so the static getLoacalBitmap can read them. They must be set here
        // before any decode runs.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        // Must be set before createPath and before any bind, since every cache path is built by
        // appending to it. It ends with a slash.
        localsavepath = this.getApplicationContext().getFilesDir() + "/yunling/pdf/";

        createPath();

        mZoomRecyclerView = findViewById(R.id.recycler_view_autorepair_detail);
        // Lets the pages be zoomed as a whole. animations are turned off and the drawing cache is
        // enabled for scrolling large images.
        mZoomRecyclerView.setEnableScale(true);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mLinearLayoutManager.setItemPrefetchEnabled(true);
        mZoomRecyclerView.setLayoutManager(mLinearLayoutManager);
        // The adapter holds the same list instance as childtrees, so its item count follows that
        // list.
        mRecycleAdapter = new PdfPngRecycleAdapter(AutoRepairDetailActs.this, childtrees);
        mZoomRecyclerView.setAdapter(mRecycleAdapter);
        mZoomRecyclerView.setAnimation(null);
        mZoomRecyclerView.setDrawingCacheEnabled(true);
        mZoomRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        homebtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent i = new Intent();
                i.setClass(AutoRepairDetailActs.this, AutoRepairRecycleActivity.class);
                startActivity(i);
            }
        });
    }

    public void requestCurrentData(TreeObject mtreeobject, final int page) {
        UserLogin userLogin = JsonUtil.fromJson(SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null), UserLogin.class);
        if (userLogin != null) {
            String accessToken = userLogin.getAccess_token();//如果token为空请重新拿
            String url = Tool.requestUrl("cms/manual/download/" + mtreeobject.getId());

            String FilePath = localsavepath + mtreeobject.getId() + ".png";
            File file = new File(FilePath);
            // A download happens only when the png is not cached yet. An existing file is never
            // fetched again or overwritten.
            if (!file.exists()) {
                YunlinRequest request = new YunlinRequest();
                request.requestGetStream(getApplicationContext(), null, url, accessToken, new YunlinRequest.appYunlinRequestStreamListener() {
                    @Override
                    public void requestBackData(final byte[] data, int StatusCode) {
                        // Called on the request's callback thread. The file is written first, and
                        // then the UI update is posted to downloadhandler so the adapter is
                        // touched only on the main thread.
                        showImageOrPdf(data,page,mtreeobject.getId());

                        Log.i("jackjiao","File is not exists----requestCurrentData--->path:"+localsavepath + mtreeobject.getId() + ".png"+"--->Total:"+childtrees_size);
                        Message message = new Message();
                        // arg1 carries the page index and obj carries the same path that was just
                        // checked with exists().
                        message.arg1 = page;
                        message.obj = localsavepath + mtreeobject.getId() + ".png";
                        downloadhandler.sendMessage(message);
                    }

                });
            }
        }
    }

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            Log.i("jackjiao","AutoRepairDetailActs--->File exists----->notifyDataSetChanged:");
            int index = msg.arg1;
            // arg1 is clamped to the last row. With 5 children a page of 7 refreshes row 4. Only
            // the adapter is notified, and the path list is left alone.
            if(index >= childtrees_size){
                mRecycleAdapter.notifyItemChanged(childtrees_size - 1);
            }else{
                mRecycleAdapter.notifyItemChanged(index);
            }
        }
    };

    @SuppressLint("HandlerLeak")
    public Handler downloadhandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            int index = msg.arg1;
            String pdfOrPngFilePath = (String) msg.obj;
            Log.i("jackjiao", "--->count" + index);
            // The row's file path is stored at the index carried in arg1, then only that row is
            // redrawn. set does not grow the list, so it is first grown to hold that index.
            while (PDForPNGpathlists.size() <= index) {
                PDForPNGpathlists.add(null);
            }
            PDForPNGpathlists.set(index, pdfOrPngFilePath);
            // The same clamp as in handler: an index past the end refreshes the last row instead.
            if(index >= childtrees_size){
                mRecycleAdapter.notifyItemChanged(childtrees_size - 1);
            }else{
                mRecycleAdapter.notifyItemChanged(index);
            }
        }
    };

    @SuppressLint("HandlerLeak")
    public Handler imagehandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            String filepath = (String) msg.obj;
            loadImage(filepath);
        }
    };

    public void showImageOrPdf(byte[] data, int index, String filename) {
        try {
            backReadImage(data, index, filename);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    public void createPath() {
        File desFile = new File(localsavepath);

        if (!desFile.exists()) //判断文件是否存在
        {
            desFile.mkdirs();
        }

        // Owner-only execute permission is set so the directory can be traversed. It is applied on
        // every call, whether or not the directory was just created.
        desFile.setExecutable(true, true);

    }

    public void backReadPdf(byte[] data) throws Exception {
        // The target item is chosen by the currentindex field, not by an argument. currentindex
        // must point into childtrees before this is called.
        TreeObject mtreenode = childtrees.get(currentindex);
        String FileName = localsavepath + mtreenode.getId() + ".pdf";
        File file = new File(FileName);

        // Only a missing file is written, so an existing PDF for this id is kept as is.
        if (!file.exists()) {
            //文件不存在就重新建立
            file.createNewFile();

            OutputStream myOutput = new FileOutputStream(FileName);    //指定文件

            InputStream ins = new ByteArrayInputStream(data);      //将上述字节数组转换为输入流，便于用输入流的方式操作
            // The buffer is as large as the whole array, so the loop copies everything in one
            // read. An empty array gives an empty file.
            byte[] buffer = new byte[data.length];
            int len;
            while ((len = ins.read(buffer)) != -1) {
                myOutput.write(buffer, 0, len);
            }

            ins.close();
            myOutput.close();
        }

        Log.i("jackjiao", "PDF写入文件");
    }

    public static Bitmap getLoacalBitmap(String url) {
        try {
            // 可以先看下 Bitmap类 它能 load 出哪些内容
            BitmapFactory.Options options = new BitmapFactory.Options();

            // 首先设置 inJustDecodeBounds 为 true，Android 系统不会真正去 load Bitmap 的内容，避免 OOM
            options.inJustDecodeBounds = true;

            // 设置 Bitmap.Config , 一个像素会用多大内存来展示，默认是 ARGB_8888 的格式，即一个像素会用4个字节
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            // With inJustDecodeBounds set, this call only fills outWidth and outHeight and returns
            // no bitmap.
            BitmapFactory.decodeFile(url, options);

            int picWidth = options.outWidth;
            int picHeight = options.outHeight;

            Log.i("jackjiao", "getLoacalBitmap--->picWidth:" + picWidth + "-->picHeight:" + picHeight + "----->screenWidth:"+screenWidth+"---->screenHeight:"+screenHeight+"--->picWidth / screenWidth:"+picWidth / screenWidth+"--->picHeight / screenHeight:"+picHeight / screenHeight);

            int inSampleSize = 1;// 缩放系数

            // 一个像素4个字节, 如果缩放系数是2，最后一个像素矩阵war和heigh都会 / 2，所占内存就变为了原来的1/4
            if (picHeight > screenHeight || picWidth > screenWidth) {
                // Both operands are ints, so the quotient is truncated before it becomes a float.
                // An image of 2160x3840 on a 1080x1920 screen gives 2 and 2, so inSampleSize is 2.
                // 3000 / 1920 gives 1, so inSampleSize stays 1.
                float heightRatio = picHeight / screenHeight;
                float widthRatio = picWidth / screenWidth;
                // The larger ratio wins so the decoded bitmap fits the screen in both directions.
                // With sample size 2 each side is halved and memory drops to a quarter.
                inSampleSize = heightRatio > widthRatio ? Math.round(heightRatio) : Math.round(widthRatio);
            }

            // 避免 OOM
            options = new BitmapFactory.Options();
            options.inSampleSize = inSampleSize;

            return BitmapFactory.decodeFile(url, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
        // Null is returned only when decoding ran out of memory. Callers must accept a null
        // bitmap.
        return null;
    }


    public void loadImage(String imgname) {
        photoView.setVisibility(View.VISIBLE);

        Bitmap bitmap = getLoacalBitmap(imgname);
        photoView.setImageBitmap(null);
        // The old bitmap is cleared before the new one is set, and a null result from
        // getLoacalBitmap leaves the view empty.
        photoView.setImageBitmap(bitmap);
    }

    public void backReadImage(byte[] data, int index, String filename) throws Exception {
        String FileName = localsavepath + filename + ".png";

        File file = new File(FileName);
        // Same write-once rule as backReadPdf. The name is the given id plus ".png", whatever the
        // downloaded bytes actually are.
        if (!file.exists()) {
            //文件不存在就重新建立
            file.createNewFile();

            OutputStream myOutput = new FileOutputStream(FileName);    //指定文件

            InputStream ins = new ByteArrayInputStream(data);      //将上述字节数组转换为输入流，便于用输入流的方式操作
            byte[] buffer = new byte[data.length];
            int len;
            while ((len = ins.read(buffer)) != -1) {
                myOutput.write(buffer, 0, len);
            }

            ins.close();
            myOutput.close();
        }
        Tool.LogUtil("Write into BmpFile:" + file.getAbsolutePath() + "-->Canonical:" + file.getCanonicalPath());
    }

    public static byte[] bmpToByteArray(final Bitmap bitmap, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        // When needRecycle is true the input bitmap is recycled after compressing. Callers must
        // not draw or reuse it afterwards.
        if (needRecycle) {
            bitmap.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The path list is cleared on the main thread. Only the file cleanup below runs in the
        // background.
        PDForPNGpathlists.clear();
        new Thread() {
            @Override
            public void run() {
                super.run();
                File file = new File(localsavepath);
                if (file.exists()) {
                    if (file.isDirectory()) {
                        File[] files = file.listFiles();
                        Tool.LogUtil("AutoRepairDetailActs--->onDestroy--->DeleteFiles-->Total:"+files.length);
                        // The cache is emptied only once it holds 20 or more files. Smaller caches
                        // survive so pages reopen without downloading. This runs on a background
                        // thread so finishing the screen is not held up by disk I/O.
                        if(files.length >= 20){
                            for (File file1 : file.listFiles()) {
                                if(file1.exists()) {
                                    file1.delete();
                                }
                            }
                        }
                    }
                }
            }
        }.start();
    }


    private class PdfPngRecycleAdapter extends RecyclerView.Adapter<PdfPngRecycleViewHolder> {

        private LayoutInflater mLayoutInflater;
        List<TreeObject> treeObjectslist;
        List<String> PDForPNGpathlists;

        public PdfPngRecycleAdapter(Context context, List<TreeObject> mtreeObjectslist) {
            this.mLayoutInflater = LayoutInflater.from(context);
            this.treeObjectslist = mtreeObjectslist;
        }

        @Override
        public PdfPngRecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = mLayoutInflater.inflate(R.layout.act_auto_repair_detail, parent, false);
            inflate.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    AlertView saveAlertView = new AlertView.Builder().setContext(AutoRepairDetailActs.this)
                            .setStyle(AlertView.Style.ActionSheet)
                            .setTitle(getResources().getString(R.string.search_fail_title))
                            .setMessage(getResources().getString(R.string.save_img_to_storage))
                            .setDestructive(getResources().getString(R.string.save_to_storage), getResources().getString(R.string.cancel_share))
                            .setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(Object o, int position) {
                                    // Index 1 is the cancel entry. Only index 0 saves.
                                    if (position == 1) {
                                        return;
                                    }

                                    if (position == 0) {
                                        // The write runs off the main thread. It saves the bundled
                                        // advertisement drawable as Notice.png, and only if that
                                        // file does not already exist.
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                super.run();
                                                try {
                                                    String FilePath = Environment.getExternalStorageDirectory() + "/yunlingzhiku/";
                                                    File desFile = new File(FilePath);
                                                    if (!desFile.exists()) //判断文件是否存在
                                                    {
                                                        desFile.mkdirs();
                                                    }

                                                    desFile.setExecutable(true, true);

                                                    String FileName = FilePath + "Notice.png";
                                                    InputStream inputStream = getResources().openRawResource(R.drawable.advertisement);
                                                    BitmapDrawable drawable = new BitmapDrawable(inputStream);
                                                    Bitmap mbitmap = drawable.getBitmap();
                                                    byte[] data = bmpToByteArray(mbitmap, true);
                                                    File file = new File(FileName);
                                                    if (!file.exists()) {
                                                        //文件不存在就重新建立
                                                        file.createNewFile();

                                                        OutputStream myOutput = new FileOutputStream(FileName);    //指定文件

                                                        InputStream ins = new ByteArrayInputStream(data);      //将上述字节数组转换为输入流，便于用输入流的方式操作
                                                        byte[] buffer = new byte[data.length];
                                                        int len;
                                                        while ((len = ins.read(buffer)) != -1) {
                                                            myOutput.write(buffer, 0, len);
                                                        }

                                                        ins.close();
                                                        myOutput.close();
                                                    }
                                                    inputStream.close();
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                    CrashReport.postCatchedException(e);
                                                }
                                            }
                                        }.start();
                                        // The toast is shown right away, before the background
                                        // write has finished or even started.
                                        Toast.makeText(AutoRepairDetailActs.this, getResources().getString(R.string.save_storage_path)+Environment.getExternalStorageDirectory()+"/yunlingzhiku/", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }).build();

                    saveAlertView.show();
                    // Returning false leaves the long click unconsumed, so other listeners on the
                    // view still get it.
                    return false;
                }
            });
            return new PdfPngRecycleViewHolder(inflate);
        }

        private void reloadImgHeight(PdfPngRecycleViewHolder holder, int imgwidth, int imgheight, int position) {
            int screenWidthPixels = UITools.screenWidth(AutoRepairDetailActs.this);
            int realHeight = UITools.scaleImgHeight(AutoRepairDetailActs.this, imgwidth, imgheight);
            ViewGroup.LayoutParams layoutParams = holder.photoView.getLayoutParams();
            // The width is always the full screen width. The height comes from the image's own
            // size, so rows of different shapes keep their proportions.
            layoutParams.width = screenWidthPixels;
            layoutParams.height = realHeight;
            holder.photoView.setLayoutParams(layoutParams);
            Tool.LogUtil("reloadImgHeight--->imgwidth:"+imgwidth+"--->screenWidthPixels:"+screenWidthPixels+"-->imgheight: "+imgheight+"--->realHeight:"+realHeight+"--->postion:"+position);
        }

        @Override
        public void onBindViewHolder(PdfPngRecycleViewHolder holder, @SuppressLint("RecyclerView") int position) {
            TreeObject treeobject = treeObjectslist.get(position);
            // The cache key is id plus the item's own suffix, so the same id with another suffix
            // is a separate file. requestCurrentData always checks for ".png".
            File file = new File(localsavepath + treeobject.getId() + "." + treeobject.getSuffix());
            // Cleared first so a recycled holder does not keep showing the previous item's image
            // while the new one loads.
            holder.photoView.setImageDrawable(null);
            Log.i("TAG", "onBindViewHolder------>position:" + position);
            if (!file.exists()) {
                UserLogin userLogin = JsonUtil.fromJson(SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null), UserLogin.class);
                if (userLogin != null) {
                    String accessToken = userLogin.getAccess_token();//如果token为空请重新拿
                    String url = Tool.requestUrl("cms/manual/download/" + treeobject.getId());

                    final YunlinRequest request = new YunlinRequest();
                    request.requestGetStream(getApplicationContext(), null, url, accessToken, new YunlinRequest.appYunlinRequestStreamListener() {
                        @Override
                        public void requestBackData(final byte[] data, int StatusCode) {
                            Tool.LogUtil("File is not exists---requestCurrentData--->Total:" + childtrees_size + "--->data:" + data.length + "--->position:" + position+"--->AdapterPosition:"+holder.getAdapterPosition());

                            request.doSaveBmp(getApplicationContext(), data, treeobject.getId(), "." + treeobject.getSuffix());
                            // The file is saved before the position check, so even when this
                            // holder has moved on, the next bind of this item finds the file on
                            // disk and skips the download.
                            int realPostion = holder.getAdapterPosition();
                            Log.i("jackjiao","requestImg------>position:" + position+" realPostion "+realPostion);
                            // 视图已被复用到其他位置时不再加载
                            if(realPostion != position)
                                return;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Tool.LogUtil("File is not exists----requestCurrentData----->runOnUiThread:");
                                    Glide.with(getApplicationContext())
                                            .asDrawable()
                                            .load(data)
                                            .listener(new RequestListener<Drawable>() {
                                                @Override
                                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                    //处理错误的逻辑，返回布尔值表示错误是否已被处理
                                                    holder.photoView.setImageResource(R.drawable.advertisement);
                                                    e.printStackTrace();
                                                    CrashReport.postCatchedException(e);
                                                    // handled: the placeholder stays (false lets Glide clear it)
                                                    return true;
                                                }

                                                @Override
                                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                    //资源加载完成后按图片尺寸调整高度，返回false由Glide继续设置到目标
                                                    reloadImgHeight(holder, resource.getMinimumWidth(), resource.getMinimumHeight(), position);
                                                    return false;
                                                }
                                            }).transition(DrawableTransitionOptions.with(new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build()))
                                            .into(holder.photoView);
                                }
                            });
                        }
                    });
                }
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Tool.LogUtil("File exists--->runOnUiThread---->FilePath:"+ file.getAbsolutePath());

                        Glide.with(getApplicationContext())
                                .asDrawable()
                                .load(file)
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        //处理错误的逻辑，返回布尔值表示错误是否已被处理
                                        holder.photoView.setImageResource(R.drawable.advertisement);
                                        e.printStackTrace();
                                        CrashReport.postCatchedException(e);
                                        // handled: the placeholder stays (false lets Glide clear it)
                                        return true;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        //资源加载完成后按图片尺寸调整高度，返回false由Glide继续设置到目标
                                        reloadImgHeight(holder,resource.getMinimumWidth(),resource.getMinimumHeight(),position);
                                        return false;
                                    }
                                }).transition(DrawableTransitionOptions.with(new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build()))
                                .into(holder.photoView);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return treeObjectslist == null ? -1 : treeObjectslist.size();
        }

        /**
         * Returns the key's index in the map's iteration order, or -1 for a null map, a null key,
         * or a missing key. The result is only as stable as the map's ordering.
         */
        public int getPositionByKey(Map<String, List<String>> map, String key) {
            if (map == null || key == null)
                return -1;

            int i = 0;
            for (String letter : map.keySet()) {
                if (letter.equals(key)) {
                    return i;
                }

                i++;
            }

            return -1;
        }

    }

    private class PdfPngRecycleViewHolder extends RecyclerView.ViewHolder {
        private PhotoView photoView;
        private LinearLayout bgview;

        public PdfPngRecycleViewHolder(View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.photo_view);
            bgview = itemView.findViewById(R.id.bgview);
        }
    }
}
