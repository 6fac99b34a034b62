/*
 * Runs an exam in steps joined by mHandler. loadExam fetches the paper on the shared executor and
 * posts MSG_EXAM_FINISH or MSG_EXAM_ERROR; the finish case fills the question list and starts the
 * once-a-second countdown. submitExam, called from the button or the countdown, scores once and
 * saves on the executor, and MSG_SAVE_FINISH either shows the result or enables the button again.
 * The progress dialog is shown before each background task and hidden at the start of every
 * handled message.
 */
package com.quarolio.dangerousgoods.safety.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.quarolio.dangerousgoods.R;
import com.quarolio.driverpartner.BoaoApplication;
import com.quarolio.driverpartner.GlobalInfo;
import com.quarolio.driverpartner.model.CommonData;
import com.quarolio.driverpartner.model.ExamInfo;
import com.quarolio.driverpartner.model.PaperScore;
import com.quarolio.driverpartner.model.ProjectInfo;
import com.quarolio.driverpartner.model.QuestionAnswer;
import com.quarolio.driverpartner.util.ProgressDialog;
import com.quarolio.driverpartner.util.ServiceUtil;
import com.gardevik.androidorm.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * 在线考核
 * Loads the paper of the current project, counts down the exam time and, on submit or when the
 * time is up, scores the answers by the paper's score per question type, locks them, saves the
 * score and shows the result.
 */
public class OnlineCheckActivity extends Activity {

    /**
     * Message codes shared by the executor tasks and mHandler.
     */
    private static final int MSG_EXAM_FINISH = 1;
    private static final int MSG_EXAM_ERROR = 2;
    private static final int MSG_SAVE_FINISH = 3;

    private TextView tvExamTime;
    private ListView lvQuestion;
    private Button btnSubmit;
    private ProgressDialog mProgressDialog;
    private ExecutorService mexecute;
    private ProjectInfo mProject;
    private ExamInfo mExamInfo;
    private QuestionAdapter mAdapter;
    /**
     * Seconds left, set from the paper's exam time in minutes; for example 30 gives 1800.
     */
    private int mRemainSeconds;
    // Set once the answers are scored and locked; a failed save may then be sent again.
    private boolean mSubmitted = false;
    /**
     * Kept from the first submit, so a resend after a failed save posts the same number.
     */
    private int mScore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BoaoApplication.getInstance().getActivityList().add(this);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_online_check);

        mProject = GlobalInfo.getInstance().getProjectInfo();
        mexecute = BoaoApplication.getInstance().getExecutorService();
        mProgressDialog = ProgressDialog.createDialog(this);

        findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvExamTime = (TextView) findViewById(R.id.tv_exam_time);
        lvQuestion = (ListView) findViewById(R.id.lv_question);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submitExam();
            }
        });
        // Called last, once the views that the handler fills have been found.
        loadExam();
    }

    @Override
    public void onDestroy() {
        BoaoApplication.getInstance().getActivityList().remove(this);
        // The dialog is dismissed before the reference is dropped; with the field null, messages
        // that arrive after destroy cannot touch it.
        showProgressDialog(false);
        // Stops the countdown so it cannot submit after the screen is gone.
        mHandler.removeCallbacks(mCountDown);
        mProgressDialog = null;
        super.onDestroy();
    }

    /**
     * Does nothing once onDestroy has cleared the dialog.
     */
    private void showProgressDialog(boolean show) {
        if (mProgressDialog == null)
            return;
        if (show)
            mProgressDialog.show();
        else
            mProgressDialog.dismiss();
    }

    /**
     * 获取试卷
     */
    private void loadExam() {
        showProgressDialog(true);
        mexecute.execute(new Runnable() {
            public void run() {
                // Language type 1 is used when the project has no study language set.
                int languageTypeId = 1;
                if (!StringUtil.isEmpty(mProject.getStudyLanguageTypeId())) {
                    languageTypeId = Integer.parseInt(mProject.getStudyLanguageTypeId());
                }
                CommonData commonData = ServiceUtil.getAllQuestionsByOneortwo(
                        Integer.parseInt(mProject.getId()), languageTypeId,
                        Integer.parseInt(mProject.getOneOrTwo()));
                Message msg = mHandler.obtainMessage();
                if (commonData.isSuccess()) {
                    // Written on the executor thread; the main thread reads it after handling
                    // MSG_EXAM_FINISH, which is sent only after this write.
                    mExamInfo = ServiceUtil.rntDataToExamInfo(commonData.getRntData());
                    msg.what = MSG_EXAM_FINISH;
                } else {
                    msg.what = MSG_EXAM_ERROR;
                    // The server's message is shown as a toast by the handler.
                    msg.obj = commonData.getMsg();
                }
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Ticks once a second; when the time is up the paper is handed in.
     */
    private final Runnable mCountDown = new Runnable() {
        @Override
        public void run() {
            // With 125 seconds left this shows 02:05.
            tvExamTime.setText(String.format("剩余时间：%02d:%02d", mRemainSeconds / 60, mRemainSeconds % 60));
            // Zero is displayed before submitting, so the label ends at 00:00.
            if (mRemainSeconds <= 0) {
                Toast.makeText(OnlineCheckActivity.this, "考核时间到，自动交卷", Toast.LENGTH_SHORT).show();
                submitExam();
                return;
            }
            // The decrement comes after the display, so 1800 seconds shows 30:00 first and reaches
            // 00:00 after 1800 ticks.
            mRemainSeconds--;
            mHandler.postDelayed(this, 1000);
        }
    };

    /**
     * 交卷: scores and locks the answers once, then saves the score.
     */
    private void submitExam() {
        // Nothing can be scored until the paper has loaded.
        if (mExamInfo == null) {
            return;
        }
        // Only the first call scores and locks the answers, so the countdown and the button cannot
        // score twice; a resend after a failed save goes straight to saving.
        if (!mSubmitted) {
            mSubmitted = true;
            // Without this, a manual submit would be followed by a second submit when the time
            // runs out.
            mHandler.removeCallbacks(mCountDown);
            mAdapter.setCheckClick(false);
            mScore = calcScore();
        }
        // Stays disabled until the save returns, so a second tap cannot send a duplicate save.
        btnSubmit.setEnabled(false);
        showProgressDialog(true);
        mexecute.execute(new Runnable() {
            public void run() {
                // The body carries only the project id and the score, for example ProjectId "12"
                // and Score 80.
                JSONObject exam = new JSONObject();
                exam.put("ProjectId", mProject.getId());
                exam.put("Score", mScore);
                CommonData commonData = ServiceUtil.saveExam(exam.toJSONString());
                mHandler.sendMessage(mHandler.obtainMessage(MSG_SAVE_FINISH, commonData));
            }
        });
    }

    /**
     * Each correct answer earns its question type's score from the paper.
     */
    private int calcScore() {
        // Maps each question type id to its score; if a type is listed twice, its last score wins.
        Map<String, Integer> typeScore = new HashMap<String, Integer>();
        for (PaperScore paperScore : mExamInfo.getPaperScoreList()) {
            typeScore.put(paperScore.getQuestionTypeId(), Integer.parseInt(paperScore.getScore()));
        }
        int score = 0;
        // Answer results are keyed by the question's position in the paper's question list.
        for (Map.Entry<Integer, QuestionAnswer> entry : mAdapter.getAnswerResult().entrySet()) {
            Integer questionScore = typeScore.get(mExamInfo.getQuestionInfoList().get(entry.getKey()).getQuestionTypeId());
            // A correct answer whose type has no paper score adds nothing. For example, with type
            // scores 1→2 and 2→5, three correct type-1 answers and one correct type-2 answer give
            // 3×2+5 = 11.
            if (entry.getValue().isAnswer_result() && questionScore != null) {
                score += questionScore;
            }
        }
        return score;
    }

    private void showResult(boolean passed) {
        String message = passed ? "恭喜您，考核通过！" : "很遗憾，考核未通过。";
        String showScore = GlobalInfo.getInstance().getCommonConfig().getIsShowExamScore();
        // The score is added only when the config flag reads "true", ignoring case.
        if ("true".equalsIgnoreCase(showScore)) {
            message += "\n考核得分：" + mScore + "分";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("考核结果");
        builder.setMessage(message);
        // The dialog cannot be cancelled, so OK is the only way out, and OK closes the screen.
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.show();
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message ends a background task, so the dialog is hidden before any case runs.
            showProgressDialog(false);
            switch (msg.what) {
                case MSG_EXAM_FINISH:
                    mAdapter = new QuestionAdapter(mExamInfo.getQuestionInfoList(), OnlineCheckActivity.this);
                    lvQuestion.setAdapter(mAdapter);
                    mRemainSeconds = Integer.parseInt(mExamInfo.getExamTime()) * 60;
                    btnSubmit.setEnabled(true);
                    // Run directly rather than posted, so the full time shows at once and the
                    // first decrement follows a second later.
                    mCountDown.run();
                    break;
                case MSG_EXAM_ERROR:
                    Toast.makeText(OnlineCheckActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case MSG_SAVE_FINISH:
                    CommonData commonData = (CommonData) msg.obj;
                    // A failed save leaves the score and the locked answers as they are.
                    if (!commonData.isSuccess()) {
                        // The answers stay locked; the button sends the same score again.
                        btnSubmit.setEnabled(true);
                        Toast.makeText(OnlineCheckActivity.this, "提交考核失败：" + commonData.getMsg(),
                                Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // The reply data says whether the score passed; any text other than "true"
                    // (ignoring case) counts as a fail.
                    boolean passed = Boolean.parseBoolean(commonData.getRntData());
                    if (passed) {
                        // Changes the shared project object from GlobalInfo, so other screens that
                        // read it see the pass.
                        mProject.setIsPassExam("true");
                    }
                    showResult(passed);
                    break;
                default:
                    break;
            }
        }
    };
}
