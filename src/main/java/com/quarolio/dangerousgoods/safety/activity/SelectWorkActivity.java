/*
 * Shows the projects passed in by the caller and, on a tap, makes the chosen project current and
 * closes. Both userInfo and projList come from the starting Intent's extras, which must carry
 * them, because onCreate reads the extras without a null check. The adapter and the click handler
 * both index projList by list position. The tap is the only path that sets RESULT_OK; the back
 * button closes with the default cancelled result.
 */
package com.quarolio.dangerousgoods.safety.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quarolio.dangerousgoods.R;
import com.quarolio.driverpartner.BoaoApplication;
import com.quarolio.driverpartner.GlobalInfo;
import com.quarolio.driverpartner.model.ProjectInfo;
import com.quarolio.driverpartner.model.UserInfo;
import com.quarolio.driverpartner.util.SharedPreferencesUtil;
import com.gardevik.androidorm.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 选择培训项目
 * Lists the user's projects ("projList"). The chosen one becomes the current project, its id is
 * kept under "projectId" (OnCheckActivity picks the project by it when it logs in again), and the
 * configs of the user's dept, or of the city without one, start loading. Returns RESULT_OK.
 */
public class SelectWorkActivity extends Activity {
    private UserInfo userInfo;
    private List<ProjectInfo> projList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        BoaoApplication.getInstance().getActivityList().add(this);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题
        setContentView(R.layout.list_province);
        Bundle ext = getIntent().getExtras();
        userInfo = (UserInfo) ext.getSerializable("userInfo");
        // An unchecked cast: the extra is expected to be a serializable List of ProjectInfo.
        projList = (List<ProjectInfo>) ext.getSerializable("projList");
        TextView tv_tittle = (TextView) findViewById(R.id.selector_tittle);
        tv_tittle.setText("选择培训项目");
        ListView listView = (ListView) findViewById(R.id.listView_select);
        listView.setAdapter(new WorkAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The position matches projList because the adapter shows projList in order.
                selectWork(projList.get(position));
            }
        });

        ImageView btn_back = (ImageView) findViewById(R.id.iv_back);
        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void selectWork(ProjectInfo projectInfo) {
        // Sets both the in-memory current project and the saved id, so the choice holds now and on
        // a later login.
        GlobalInfo.getInstance().setProjectInfo(projectInfo);
        SharedPreferencesUtil.getInstance().putString("projectId", projectInfo.getId());
        String deptCode = userInfo.getDeptCode();
        // A non-empty dept code is used in place of the city code; with an empty or null dept
        // code, the city code is passed.
        String cityCode = StringUtil.isEmpty(deptCode) ? userInfo.getCityCode() : deptCode;
        GlobalInfo.getInstance().getClientConfig(0, cityCode, null);
        // No data is returned; the caller reads the choice from GlobalInfo.
        setResult(RESULT_OK, null);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause, so the analytics session covers only the time the
        // screen is visible.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public class WorkAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return projList.size();
        }

        @Override
        public Object getItem(int position) {
            return projList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The list position serves as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused and only a new row is inflated; the text below is reset for every
            // row.
            if (convertView == null) {
                convertView = LayoutInflater.from(SelectWorkActivity.this).inflate(
                        R.layout.item_area, parent, false);
            }
            ProjectInfo project = projList.get(position);
            TextView tv_area = (TextView) convertView.findViewById(R.id.tv_area);
            // 项目名称，下一行为缴费状态
            tv_area.setText(project.getWorkName() + "\n"
                    + (Boolean.parseBoolean(project.getIsPay()) ? "已缴费" : "未缴费"));
            return convertView;
        }
    }

    @Override
    protected void onDestroy() {
        // Removed here to match the add in onCreate, so the shared list does not keep a finished
        // screen.
        BoaoApplication.getInstance().getActivityList().remove(this);
        super.onDestroy();
    }
}
