/*
 * Shows the repair-manual tree for one car model and category as an expandable list, and opens the
 * detail screen when a leaf row is tapped. onCreate reads the category id, the car model index and
 * the serialized category from the intent. requestData then fetches the manual list using the
 * stored access token. The response is kept in currenttreeobjects and converted by transToDir and
 * transToFile into TreeNode objects in nodes, after which handler builds the adapter on the main
 * thread. Tapping a leaf looks up its TreeObject by id, and readhandler passes it as JSON to
 * AutoRepairDetailActs.
 */
package com.zalbezo.xuanyun.Activity.AutoRepair;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalbezo.xuanyun.Model.TreeObject;
import com.zalbezo.xuanyun.NetData.TreeDir;
import com.zalbezo.xuanyun.NetData.TreeFile;
import com.zalbezo.xuanyun.NetData.UserLogin;
import com.zalbezo.xuanyun.NetData.carModel;
import com.zalbezo.xuanyun.NetData.netCategory;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.Request.YunlinRequest;
import com.zalbezo.xuanyun.SaveLocal.SpUtils;
import com.zalbezo.xuanyun.Tools.Tool;
import com.zalbezo.xuanyun.viewbinder.DirectoryNodeBinder;
import com.zalbezo.xuanyun.viewbinder.FileNodeBinder;
import com.wujiteam.wuji.ziruroom.ziru.Entity.JsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tellh.com.recyclertreeview_lib.TreeNode;
import tellh.com.recyclertreeview_lib.TreeViewAdapter;

public class AutoRepairTreeActivity extends AppCompatActivity {

    ImageButton backup;

    TextView title;

    ImageView homebtn;

    carModel currentCarModel;

    /**
     * Raw roots from the last successful response; getCurrentTreeObject searches these, so lookups
     * by id work only after requestData has filled it.
     */
    List<TreeObject> currenttreeobjects;

    /**
     * Set by backReadId just before readhandler runs, and read there to build the extra for the
     * next screen.
     */
    TreeObject nexttreeobject;

    /**
     * Parsed from the "position" extra, sent as categoryId in the request, and passed on unchanged
     * to the detail screen.
     */
    int categoryId;

    int selectindex;

    netCategory netcategory;

    /**
     * Tree roots handed to the adapter; the response callback fills this list before handler
     * builds the adapter over it.
     */
    List<TreeNode> nodes = new ArrayList<>();

    private RecyclerView rv;
    private TreeViewAdapter adapter;

    /**
     * lastDir and lastviewHolder hold the previous selection, so reloadTreeState can clear its
     * flag and background when another row is tapped.
     */
    TreeDir lastDir;

    DirectoryNodeBinder.ViewHolder lastviewHolder;

    /**
     * Created while the activity is constructed on the main thread, so a message sent from the
     * request callback runs initData on that thread, where views may be touched.
     */
    public Handler handler = new Handler() {
        // 2.重写消息处理函数
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            initData();
            adapter.notifyDataSetChanged();
        }
    };

    @SuppressLint("HandlerLeak")
    public Handler readhandler = new Handler() {
        // 2.重写消息处理函数s
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ObjectMapper mapper = new ObjectMapper();
            try {
                // Jackson turns the chosen node into JSON so it can travel as a string extra; if
                // that fails the error is only printed and no screen opens.
                String nexttreecontent = mapper.writeValueAsString(nexttreeobject);

                Intent intent = new Intent();
                intent.putExtra("nexttreeobject", nexttreecontent);
                // Sent as a string, the same form in which this screen received it.
                intent.putExtra("position", categoryId + "");
                intent.setClass(AutoRepairTreeActivity.this, AutoRepairDetailActs.class);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // 创建一个 Handler
    @SuppressLint("HandlerLeak")
    private Handler Exceptionhandler = new Handler() {
        // 2.重写消息处理函数s
        public void handleMessage(Message msg) {
            // Timeouts from requestData land here and nothing else happens, so the list stays
            // empty and no error is shown.
            super.handleMessage(msg);

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_autorepair_tree);
        backup = findViewById(R.id.backupbutton);
        title = findViewById(R.id.mytitlename);
        homebtn = findViewById(R.id.homebtn);
        Intent intent = getIntent();
        // Integer.parseInt throws NumberFormatException if the "position" or "index" extra is
        // missing or not a number, so callers must supply both as digit strings.
        categoryId = Integer.parseInt(intent.getStringExtra("position"));
        String netcategorycontent = intent.getStringExtra("netcategory");
        Gson gson = new Gson();
        netcategory = gson.fromJson(netcategorycontent, netCategory.class);
        selectindex = Integer.parseInt(intent.getStringExtra("index"));
        // selectindex must be a valid index into the category's car models; the chosen model
        // supplies the title and the modelId used by requestData.
        currentCarModel = netcategory.getCarModels().get(selectindex);
        title.setText(currentCarModel.getName());
        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        homebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(AutoRepairTreeActivity.this, AutoRepairRecycleActivity.class);
                startActivity(intent);
            }
        });

        rv = findViewById(R.id.rv);
        // requestData needs currentCarModel, and its result needs rv, so it runs after both are
        // set.
        requestData();
    }

    /**
     * True when the node has a suffix; transToDir uses the same test to leave such children out of
     * the tree.
     */
    public Boolean judgeFileType(TreeObject treeObject) {
        if (treeObject.getSuffix() != null) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Depth-first search in child order: the node itself is checked before its children, and the
     * first match wins. For children [A[B], C] and C's id, A and then B are checked and return
     * null before C matches.
     */
    public TreeObject findTreeObject(String readid, TreeObject currenttreeobject) {
        TreeObject findtargetobject = null;

        if (readid.equals(currenttreeobject.getId())) {
            return currenttreeobject;
        }

        // An empty child list ends this branch without a match.
        if (currenttreeobject.getChildren().size() == 0) {
            return null;
        }

        for (TreeObject treeObject : currenttreeobject.getChildren()
        ) {
            findtargetobject = findTreeObject(readid, treeObject);
            if (findtargetobject != null) {
                return findtargetobject;
            }
        }

        return null;
    }

    public TreeObject getCurrentTreeObject(String readid) {
        // Wraps the roots in a synthetic parent so findTreeObject can search all of them in one
        // call; an id equal to the parent's fixed id would return the parent itself.
        TreeObject fullobject = new TreeObject();
        fullobject.setChildren(currenttreeobjects);
        fullobject.setId("alexmorgan");
        return findTreeObject(readid, fullobject);
    }

    public void backReadId(String readid) {
        // nexttreeobject is null when no node has this id, and the message is still sent.
        nexttreeobject = getCurrentTreeObject(readid);
        Message msg = new Message();
        // The handler ignores arg1; sending the message defers opening the detail screen to the
        // handler's message loop.
        msg.arg1 = 0;
        readhandler.sendMessage(msg);
    }


    /**
     * Leaf rows carry only the name and id; the source node's children are not copied.
     */
    public TreeNode<TreeFile> transToFile(TreeObject treeObject) {
        String name = treeObject.getName();
        String id = treeObject.getId();
        TreeFile tmp = new TreeFile(name, id);

        TreeNode<TreeFile> treeNode = new TreeNode<>(tmp);

        return treeNode;

    }

    /**
     * The node passed in always becomes a directory row, whatever its own suffix or leaf flag.
     */
    public TreeNode<TreeDir> transToDir(TreeObject treeObject) {
        String name = treeObject.getName();
        String id = treeObject.getId();

        TreeDir tmp = new TreeDir(name, id);

        TreeNode<TreeDir> treeNode = new TreeNode<>(tmp);

        List<TreeObject> objects = treeObject.getChildren();
        for (int i = 0; i < objects.size(); i++) {
            TreeObject tmpobject = objects.get(i);
            // Children with a suffix are dropped; the rest become file rows when getLeaf is true
            // and nested directories otherwise. For children [x with a suffix, y leaf, z], the
            // result holds file y and directory z.
            if (tmpobject.getSuffix() == null) {
                if (tmpobject.getLeaf()) {
                    treeNode.addChild(transToFile(tmpobject));
                } else {
                    treeNode.addChild(transToDir(tmpobject));
                }
            }

        }
        return treeNode;
    }

    public void requestData() {
        UserLogin userLogin;
        // Without stored login data the request is skipped: nodes stays empty, handler never runs
        // and no adapter is created.
        userLogin = JsonUtil.fromJson(SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null), UserLogin.class);

        if (userLogin != null) {
            String token = userLogin.getAccess_token();
            // The model id and the category id choose which manual tree the server returns.
            String requesturl = "/cms/manual/list?modelId=" + currentCarModel.getId() + "&categoryId=" + categoryId;

            YunlinRequest yunlinrequest = new YunlinRequest();
            yunlinrequest.requestGet(getApplicationContext(), null, Tool.requestUrl(requesturl), token, new YunlinRequest.appYunlinRequestListener() {
                @Override
                public void requestBackData(String content, int code) {
                    Gson gson = new Gson();
                    // A 200 body is a JSON array of TreeObject; an error or empty body gives an
                    // empty tree. Roots are appended to nodes, not swapped in, so a second call
                    // would show every root twice.
                    List<TreeObject> tmps = code != 200 ? null : gson.fromJson(content, new TypeToken<List<TreeObject>>() {
                    }.getType());
                    if (tmps == null) {
                        tmps = new ArrayList<>();
                    }
                    currenttreeobjects = tmps;
                    for (int i = 0; i < tmps.size(); i++) {
                        TreeObject tmpobject = tmps.get(i);

                        TreeNode<TreeDir> tmpnode = transToDir(tmpobject);
                        nodes.add(tmpnode);
                    }
                    Message msg = new Message();
                    msg.arg1 = 0;
                    // Posting to handler moves adapter creation onto the main thread.
                    handler.sendMessage(msg);
                }

                @Override
                public void ConnectTimeoutCallBack(Exception exception) {
                    Message msg = new Message();
                    Exceptionhandler.sendMessage(msg);
                }
            });
        }
    }

    public void initData() {
        // Each call builds a new layout manager and a new adapter over the shared nodes list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rv.setLayoutManager(layoutManager);
        adapter = new TreeViewAdapter(
                nodes, Arrays.asList(new FileNodeBinder(), new DirectoryNodeBinder()));

        adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
            @Override
            public boolean onClick(TreeNode treeNode, RecyclerView.ViewHolder holder) {
                // The selection highlight moves before the row's own action runs.
                reloadTreeState(treeNode, holder);
                // Only non-leaf rows expand; a leaf opens its manual through backReadId.
                if (!treeNode.isLeaf()) {
                    //只有非叶子节点才需要展开
                    onToggle(!treeNode.isExpand(), holder);
                } else {
                    TreeDir treeDir = (TreeDir) treeNode.getContent();
                    backReadId(treeDir.getId());
                }

                return false;
            }

            @Override
            public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {
                DirectoryNodeBinder.ViewHolder dirViewHolder = (DirectoryNodeBinder.ViewHolder) holder;
                final ImageView ivArrow = dirViewHolder.getIvArrow();
                // Rotation is relative: each expand adds 90 degrees and each collapse subtracts
                // 90, so an expand followed by a collapse returns the arrow to where it started.
                int rotateDegree = isExpand ? 90 : -90;
                ivArrow.animate().rotationBy(rotateDegree)
                        .start();

            }

        });
        rv.setAdapter(adapter);
    }

    private void reloadTreeState(TreeNode treeNode, RecyclerView.ViewHolder holder) {
        // Only one row is highlighted at a time: the previous TreeDir and its holder are reset
        // before the tapped row gets the selected flag and background.
        TreeDir treeDir = (TreeDir) treeNode.getContent();
        if (lastDir != null) {
            lastDir.setSelect(false);
        }
        treeDir.setSelect(true);
        DirectoryNodeBinder.ViewHolder dirViewHolder = (DirectoryNodeBinder.ViewHolder) holder;
        if (lastviewHolder != null) {
            lastviewHolder.getBgview().setBackgroundResource(R.drawable.bg_corns);
        }
        dirViewHolder.getBgview().setBackgroundResource(R.drawable.bgselected_corns);

        // Stored so the next tap can undo this highlight.
        lastviewHolder = dirViewHolder;
        lastDir = treeDir;

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Before the tree has arrived there is no adapter and nothing to close.
        if (item.getItemId() == R.id.id_action_close_all && adapter != null) {
            adapter.collapseAll();
        }

        return super.onOptionsItemSelected(item);
    }
}
