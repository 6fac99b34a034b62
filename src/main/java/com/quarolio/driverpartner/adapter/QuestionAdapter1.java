/*
 * Backs a list of quiz questions in which each row shows a title and up to four check boxes, and
 * grades the user's picks as they change. getView reads each QuestionInfo's type id (1 single
 * choice, 2 multiple choice, 3 true/false) and parses its tagged content string into option texts
 * and an answer key. It then binds a listener for that type and restores the boxes from the
 * per-position tick maps. The listeners write tick state back into those maps and keep
 * answerResult holding one QuestionAnswer per answered row, with the chosen letters and whether
 * they match the key. clearState must fill the tick maps for every position before getView runs,
 * because the restore step unboxes those values.
 */
package com.quarolio.driverpartner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.quarolio.dangerousgoods.R;
import com.quarolio.driverpartner.model.QuestionAnswer;
import com.quarolio.driverpartner.model.QuestionCheck;
import com.quarolio.driverpartner.model.QuestionInfo;

import java.util.HashMap;
import java.util.List;

/**
 * Every map in this class is keyed by row position, not by question id, so stored ticks and
 * results line up with the right questions only while list_question keeps the order and length it
 * had when the maps were filled.
 */
public class QuestionAdapter1 extends BaseAdapter {

    // ListView Item Checked State
    private HashMap<Integer, Boolean> state_a = new HashMap<Integer, Boolean>();
    /**
     * state_a to state_d each record, per row position, whether box A, B, C or D is ticked;
     * getView reads them to redraw recycled rows and every listener writes them on each change.
     */
    private HashMap<Integer, Boolean> state_b = new HashMap<Integer, Boolean>();
    private HashMap<Integer, Boolean> state_c = new HashMap<Integer, Boolean>();
    private HashMap<Integer, Boolean> state_d = new HashMap<Integer, Boolean>();
    // 每道题的正确答案（[K]之后的内容）
    private HashMap<Integer, String> answer_k = new HashMap<Integer, String>();

    /**
     * Used only by multiple-choice rows: holds the QuestionCheck with the letters currently ticked
     * for a position, so a second click on the same row adds to the earlier picks instead of
     * starting from an empty selection.
     */
    private HashMap<Integer, QuestionCheck> questionCheck_hashMap = new HashMap<Integer, QuestionCheck>();
    /**
     * One entry per answered row position; an entry is replaced on each new pick and removed when
     * the row's answer is withdrawn, so its size is the number of questions currently answered.
     */
    private HashMap<Integer, QuestionAnswer> answerResult = new HashMap<Integer, QuestionAnswer>();
    /**
     * No method here reads or writes the contents of this map; it is reached only through its
     * getter and setter.
     */
    private HashMap<Integer, QuestionAnswer> answerResult_NotCheck = new HashMap<Integer, QuestionAnswer>();

    /**
     * Source of titles, contents, type ids and ids; its size also fixes how many positions
     * clearState fills.
     */
    private List<QuestionInfo> list_question;
    /**
     * Needed only to obtain a LayoutInflater when a new row view is built.
     */
    private Context context;
    /**
     * Scratch holder shared by every multiple-choice callback; it is reassigned at the start of
     * each callback, so its value is meaningful only inside one callback.
     */
    private QuestionCheck questionCheck;

    /**
     * Resets all four tick maps to false for positions 0 through size minus 1, e.g. three
     * questions give keys 0, 1 and 2 in each map; answerResult, questionCheck_hashMap and answer_k
     * are left as they are.
     */
    public void clearState() {
        state_a.clear();
        state_b.clear();
        state_c.clear();
        state_d.clear();

        // 清除勾选按钮信息
        for (int i = 0; i < list_question.size(); i++) {
            // A single Boolean false is shared by all entries, which is harmless because Boolean
            // values are immutable.
            Boolean b = false;
            state_a.put(i, b);
            state_b.put(i, b);
            state_c.put(i, b);
            state_d.put(i, b);
        }

    }

    /**
     * Fields are assigned before clearState runs because clearState reads list_question.size(); a
     * null list would throw a NullPointerException here.
     */
    public QuestionAdapter1(List<QuestionInfo> list_question,
                            Context context) {
        this.list_question = list_question;
        this.context = context;
        clearState();
    }

    @Override
    public int getCount() {
        // One row per question.
        return list_question.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the QuestionInfo itself, so callers cast the Object back to QuestionInfo.
        return list_question.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, matching the position keys used by the maps.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 重用convertView
        if (convertView == null) {
            // A holder is built only for a freshly inflated row; recycled rows already carry
            // theirs as the view tag and skip the findViewById lookups.
            ViewHolder holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_question, null);
            holder.question_title = (TextView) convertView
                    .findViewById(R.id.question_title);
            holder.question_a = (CheckBox) convertView
                    .findViewById(R.id.question_a);
            holder.question_b = (CheckBox) convertView
                    .findViewById(R.id.question_b);
            holder.question_c = (CheckBox) convertView
                    .findViewById(R.id.question_c);
            holder.question_d = (CheckBox) convertView
                    .findViewById(R.id.question_d);
            convertView.setTag(holder);
        }
        // Read after the null check so both new and recycled rows take the same path from here on.
        final ViewHolder viewHolder = (ViewHolder) convertView.getTag();


        /**
         * 按钮事件 -多项选择
         */
        listener_multipleQuestion = new CompoundButton.OnCheckedChangeListener() {
            // Multiple-choice handler: each tick or untick rebuilds the answer from the row's
            // stored QuestionCheck and regrades it against answer_k for this position.
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // A fresh QuestionAnswer per callback, so the object stored in answerResult is
                // never changed by a later click.
                QuestionAnswer qa = new QuestionAnswer();
                // Reuses the row's earlier selection when one was stored, so ticking B after A
                // yields both letters rather than only B.
                if (questionCheck_hashMap.get(position) != null) {
                    questionCheck = questionCheck_hashMap
                            .get(position);
                } else {
                    questionCheck = new QuestionCheck();
                }
                // The box's view id picks which letter slot changes; a ticked box stores its
                // letter and an unticked one stores the empty string.
                switch (buttonView.getId()) {
                    case R.id.question_a:
                        if (isChecked) {
                            state_a.put(position, true);
                            questionCheck.setCheck_A("A");
                        } else {
                            state_a.put(position, false);
                            questionCheck.setCheck_A("");
                        }
                        break;
                    case R.id.question_b:
                        if (isChecked) {
                            state_b.put(position, true);
                            questionCheck.setCheck_B("B");
                        } else {
                            state_b.put(position, false);
                            questionCheck.setCheck_B("");
                        }
                        break;
                    case R.id.question_c:
                        if (isChecked) {
                            state_c.put(position, true);
                            questionCheck.setCheck_C("C");
                        } else {
                            state_c.put(position, false);
                            questionCheck.setCheck_C("");
                        }
                        break;
                    case R.id.question_d:
                        if (isChecked) {
                            state_d.put(position, true);
                            questionCheck.setCheck_D("D");
                        } else {
                            state_d.put(position, false);
                            questionCheck.setCheck_D("");
                        }
                        break;

                    default:
                        break;
                }

                //验证用户选择的答案
                String answer_1 = questionCheck.getCheck_A()
                        + questionCheck.getCheck_B();
                String answer_2 = questionCheck.getCheck_C()
                        + questionCheck.getCheck_D();

                // Letters are joined in fixed A, B, C, D order, so the key in answer_k must list
                // its letters in that order to match. For example, once the B and D slots hold the
                // empty string and A and C are ticked, answer_1 is "A", answer_2 is "C" and answer
                // is "AC", which matches a key of "AC" but not "CA".
                String answer = (answer_1.trim() + answer_2.trim());

                //判断用户是否作答了
                if (!answer.equals("")) {
                    // 判断用户是否选择了正确答案
                    if (answer_k.get(position).equals(answer)) {
                        //答对了
                        qa.setId(list_question.get(position).getId() + "");
                        // The id is the question's own id turned into text, not the row position.
                        qa.setAnswer(answer);
                        qa.setAnswer_result(true);
                    } else {
                        //答错
                        qa.setId(list_question.get(position).getId() + "");
                        qa.setAnswer(answer);
                        qa.setAnswer_result(false);
                    }
                    // The selection and result are stored only when at least one letter is picked.
                    questionCheck_hashMap.put(position, questionCheck);
                    answerResult.put(position, qa);
                } else {
                    // 判断用户是否取消了作答
                    if (!isChecked) {
                        // Reaching here means the last ticked box was just cleared, so the row's
                        // selection and result are dropped and it counts as unanswered.
                        questionCheck_hashMap.remove(position);
                        answerResult.remove(position);
                    }
                }

            }
        };


        /**
         * 按钮事件 -单选
         */
        listener_singleQuestion = new CompoundButton.OnCheckedChangeListener() {
            // Single-choice handler: ticking one box clears the other three in both the maps and
            // the views, then grades the single letter against the key.
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Built fresh for each callback, as in the multiple-choice handler.
                QuestionAnswer qa = new QuestionAnswer();
                switch (buttonView.getId()) {
                    case R.id.question_a:
                        if (isChecked) {
                            state_a.put(position, true);
                            state_b.put(position, false);
                            state_c.put(position, false);
                            state_d.put(position, false);

                            // Each setChecked(false) that changes a box fires this same listener
                            // with isChecked false, which marks that box false and removes this
                            // row's result.
                            viewHolder.question_b.setChecked(false);
                            viewHolder.question_c.setChecked(false);
                            viewHolder.question_d.setChecked(false);

                            if (answer_k.get(position).equals(
                                    "A")) {
                                // 答对了
                                qa.setId(list_question.get(position).getId()
                                        + "");
                                qa.setAnswer("A");
                                qa.setAnswer_result(true);
                            } else {
                                // 答错
                                qa.setId(list_question.get(position).getId()
                                        + "");
                                qa.setAnswer("A");
                                qa.setAnswer_result(false);
                            }
                            // This put comes after the other boxes are cleared, so the removals
                            // fired by clearing them cannot wipe the new answer; moving it above
                            // those calls would lose the result whenever a different box was
                            // ticked before.
                            answerResult.put(position, qa);

                        } else {
                            // 判断用户是否取消了作答
                            if (!isChecked) {
                                // Clearing the only ticked box leaves the question unanswered, so
                                // its result is removed.
                                state_a.put(position, false);
                                answerResult.remove(position);
                            }

                        }
                        break;

                    case R.id.question_b:
                        if (isChecked) {
                            state_b.put(position, true);
                            state_c.put(position, false);
                            state_d.put(position, false);
                            state_a.put(position, false);

                            viewHolder.question_a.setChecked(false);
                            viewHolder.question_c.setChecked(false);
                            viewHolder.question_d.setChecked(false);
                            if (answer_k.get(position).equals(
                                    "B")) {
                                // 答对了
                                qa.setId(list_question.get(position).getId()
                                        + "");
                                qa.setAnswer("B");
                                qa.setAnswer_result(true);
                            } else {
                                // 答错
                                qa.setId(list_question.get(position).getId()
                                        + "");
                                qa.setAnswer("B");
                                qa.setAnswer_result(false);
                            }
                            // Stored after clearing A, C and D for the same ordering reason as
                            // option A.
                            answerResult.put(position, qa);
                        } else {
                            // 判断用户是否取消了作答
                            if (!isChecked) {
                                state_b.put(position, false);
                                answerResult.remove(position);
                            }

                        }
                        break;
                    case R.id.question_c:
                        if (isChecked) {
                            state_b.put(position, false);
                            state_c.put(position, true);
                            state_d.put(position, false);
                            state_a.put(position, false);

                            viewHolder.question_a.setChecked(false);
                            viewHolder.question_b.setChecked(false);
                            viewHolder.question_d.setChecked(false);
                            if (answer_k.get(position).equals(
                                    "C")) {
                                // 答对了
                                qa.setId(list_question.get(position).getId()
                                        + "");
                                qa.setAnswer("C");
                                qa.setAnswer_result(true);
                            } else {
                                // 答错
                                qa.setId(list_question.get(position).getId()
                                        + "");
                                qa.setAnswer("C");
                                qa.setAnswer_result(false);
                            }

                            // Stored last so that clearing A, B or D cannot remove it.
                            answerResult.put(position, qa);

                        } else {
                            // 判断用户是否取消了作答
                            if (!isChecked) {
                                state_c.put(position, false);
                                answerResult.remove(position);
                            }
                        }
                        break;
                    case R.id.question_d:
                        if (isChecked) {
                            state_a.put(position, false);
                            state_b.put(position, false);
                            state_c.put(position, false);
                            state_d.put(position, true);

                            viewHolder.question_a.setChecked(false);
                            viewHolder.question_b.setChecked(false);
                            viewHolder.question_c.setChecked(false);
                            if (answer_k.get(position).equals(
                                    "D")) {
                                // 答对了
                                qa.setId(list_question.get(position).getId()
                                        + "");
                                qa.setAnswer("D");
                                qa.setAnswer_result(true);
                            } else {
                                // 答错
                                qa.setId(list_question.get(position).getId()
                                        + "");
                                qa.setAnswer("D");
                                qa.setAnswer_result(false);
                            }

                            // Stored last so that clearing A, B or C cannot remove it.
                            answerResult.put(position, qa);

                        } else {
                            // 判断用户是否取消了作答
                            if (!isChecked) {
                                state_d.put(position, false);
                                answerResult.remove(position);
                            }
                        }
                        break;

                }

            }
        };


        /**
         * 按钮事件 -判断
         */
        listener_judgeQuestion = new CompoundButton.OnCheckedChangeListener() {
            // True/false handler: works like the single-choice one but only over boxes A and B,
            // since judgeQuestion hides C and D.
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                QuestionAnswer qa = new QuestionAnswer();
                switch (buttonView.getId()) {
                    case R.id.question_a:
                        if (isChecked) {
                            state_a.put(position, true);
                            state_b.put(position, false);
                            // Clearing B fires this listener for B with isChecked false, which
                            // removes the result before the new one is put below.
                            viewHolder.question_b.setChecked(false);
                            if (answer_k.get(position).equals(
                                    "A")) {
                                // 答对了
                                qa.setId(list_question.get(position).getId()
                                        + "");
                                qa.setAnswer("A");
                                qa.setAnswer_result(true);
                            } else {
                                // 答错
                                qa.setId(list_question.get(position).getId()
                                        + "");
                                qa.setAnswer("A");
                                qa.setAnswer_result(false);
                            }

                            // Put after B is cleared so the removal triggered by clearing B does
                            // not erase this answer.
                            answerResult.put(position, qa);

                        } else {
                            // 判断用户是否取消了作答
                            if (!isChecked) {
                                state_a.put(position, false);
                                answerResult.remove(position);
                            }
                        }
                        break;

                    case R.id.question_b:
                        if (isChecked) {
                            state_b.put(position, true);
                            state_a.put(position, false);
                            viewHolder.question_a.setChecked(false);
                            if (answer_k.get(position).equals(
                                    "B")) {
                                // 答对了
                                qa.setId(list_question.get(position).getId()
                                        + "");
                                qa.setAnswer("B");
                                qa.setAnswer_result(true);
                            } else {
                                // 答错
                                qa.setId(list_question.get(position).getId()
                                        + "");
                                qa.setAnswer("B");
                                qa.setAnswer_result(false);
                            }

                            // Put after A is cleared, for the same reason as option A.
                            answerResult.put(position, qa);
                        } else {
                            // 判断用户是否取消了作答
                            if (!isChecked) {
                                state_b.put(position, false);
                                answerResult.remove(position);
                            }
                        }
                        break;

                }

            }
        };

        // The type id is compared as text, e.g. a type id of 1 becomes "1"; types other than 1, 2
        // and 3 fall through every branch.
        if ((list_question.get(position).getQuestionTypeId() + "")
                .equals("1")) {
            // 单选题
            viewHolder.question_title.setText((position + 1) + "."
                    + list_question.get(position).getTitle() + "(单选题)");

            // Parsing runs before the listeners are bound, so answer_k holds this position's key
            // before any click can grade it.
            singleQuestion(list_question.get(position).getContent(),
                    viewHolder, position);


            // Listeners are attached before the boxes are restored, so any box whose tick changes
            // during the restore fires a listener bound to this row's position and holder.
            viewHolder.question_a.setOnCheckedChangeListener(listener_singleQuestion);
            viewHolder.question_b.setOnCheckedChangeListener(listener_singleQuestion);
            viewHolder.question_c.setOnCheckedChangeListener(listener_singleQuestion);
            viewHolder.question_d.setOnCheckedChangeListener(listener_singleQuestion);

            // setChecked takes a primitive boolean, so each map must already hold a value for this
            // position; clearState provides it.
            viewHolder.question_a.setChecked(state_a.get(position));
            viewHolder.question_b.setChecked(state_b.get(position));
            viewHolder.question_c.setChecked(state_c.get(position));
            viewHolder.question_d.setChecked(state_d.get(position));


        } else if ((list_question.get(position).getQuestionTypeId() + "").equals("2")) {

            // 多选题

            viewHolder.question_title.setText((position + 1) + "."
                    + list_question.get(position).getTitle() + "(多选题)");

            // Parses the options and key for a multiple-choice row before its listener is
            // attached.
            multipleChoice(list_question.get(position).getContent(), viewHolder, position);

            // All four boxes share one listener instance, which tells them apart by view id.
            viewHolder.question_a.setOnCheckedChangeListener(listener_multipleQuestion);
            viewHolder.question_b.setOnCheckedChangeListener(listener_multipleQuestion);
            viewHolder.question_c.setOnCheckedChangeListener(listener_multipleQuestion);
            viewHolder.question_d.setOnCheckedChangeListener(listener_multipleQuestion);

            // Restores the row's ticks from the maps after the multiple-choice listener is in
            // place.
            viewHolder.question_a.setChecked(state_a.get(position));
            viewHolder.question_b.setChecked(state_b.get(position));
            viewHolder.question_c.setChecked(state_c.get(position));
            viewHolder.question_d.setChecked(state_d.get(position));

        } else if ((list_question.get(position).getQuestionTypeId() + "").equals("3")) {

            // 判断题
            viewHolder.question_title.setText((position + 1) + "."
                    + list_question.get(position).getTitle() + "(判断题)");

            // Hides C and D and stores the key before the two-box listener is attached.
            judgeQuestion(list_question.get(position).getContent(),
                    viewHolder, position);

            // Only A and B get the true/false listener; C and D are hidden by judgeQuestion.
            viewHolder.question_a.setOnCheckedChangeListener(listener_judgeQuestion);
            viewHolder.question_b.setOnCheckedChangeListener(listener_judgeQuestion);

            // Only A and B are restored because C and D are hidden for this type.
            viewHolder.question_a.setChecked(state_a.get(position));

            viewHolder.question_b.setChecked(state_b.get(position));
        }

        // For a type outside 1 to 3, a recycled row keeps the title, texts, visibility and
        // listeners from its earlier use.
        return convertView;
    }

    /**
     * Splits a true/false content string at its markers: A's text runs from [A] up to [B], B's
     * text from [B] up to [K], and the key is everything after [K]. The marker is kept in the
     * shown text. If any of the three markers is missing, indexOf returns -1 and substring throws
     * StringIndexOutOfBoundsException.
     */
    private void judgeQuestion(String content, final ViewHolder viewHolder,
                               int position) {
        String content_a;
        String content_b;

        int index_A = content.indexOf("[A]");
        int index_B = content.indexOf("[B]");
        int index_Br = content.indexOf("[B]");
        int index_K = content.indexOf("[K]");

        // For "[Q]Is it?[A]Yes[B]No[K]A", content_a is "[A]Yes", content_b is "[B]No" and the key
        // is "A".
        content_a = content.substring(index_A, index_B);
        content_b = content.substring(index_Br, index_K);

        // Adding 3 skips the three characters of "[K]" so only the key text is kept.
        String answer = content.substring(index_K + 3, content.length());
        answer_k.put(position, answer);
        viewHolder.question_a.setText(content_a);
        viewHolder.question_b.setText(content_b);
        // C and D are hidden here; only the single- and multiple-choice parsers make C and D
        // visible again, and then only when the content has those markers.
        viewHolder.question_c.setVisibility(View.GONE);
        viewHolder.question_d.setVisibility(View.GONE);

    }

    /**
     * 多选题
     */
    private void multipleChoice(String content, final ViewHolder viewHolder,
                                int position) {

        // Option texts are parsed only for content that starts with "[Q]" and contains "[K]";
        // otherwise no key is stored for the position and the row keeps whatever texts and
        // visibility it had. Each nested step, entered when the next marker exists, recomputes
        // every text from scratch, so the deepest level reached decides the final texts. For
        // "[Q]Pick[A]x[B]y[C]z[K]AB" the boxes read "[A]x", "[B]y" and "[C]z", D is hidden and the
        // key is "AB". Texts are not trimmed here.
        if (content.startsWith("[Q]")) {
            // 判断题目是否以[Q] 打头，如果是再继续接着做判断
            int index_k = content.indexOf("[K]");

            // Without [K] there is no key, and also no end point for the option substrings, so
            // nothing further is parsed.
            if (index_k > -1) {
                // 如果包含[K]
                String answer_K = content.substring(index_k + 3,
                        content.length());
                // 将[K]记Map
                answer_k.put(position, answer_K);

                // With only [A], box A shows everything from [A] up to [K], and boxes B, C and D
                // are left unchanged.
                if (content.indexOf("[A]") > -1) {
                    String content_a = content.substring(
                            content.indexOf("[A]"),
                            content.indexOf("[K]"));

                    // Provisional text, replaced below when [B] exists.
                    viewHolder.question_a.setText(content_a);

                    // With [B] present, A is cut at [B] and B runs up to [K].
                    if (content.indexOf("[B]") > -1) {
                        // 取出[A],[B]

                        String content_a_a = content.substring(
                                content.indexOf("[A]"),
                                content.indexOf("[B]"));
                        String content_b_b = content.substring(
                                content.indexOf("[B]"),
                                content.indexOf("[K]"));

                        viewHolder.question_a.setText(content_a_a);
                        viewHolder.question_b.setText(content_b_b);
                        // Hidden here and shown again only by the deeper steps that find [C] or
                        // [D].
                        viewHolder.question_c.setVisibility(View.GONE);
                        viewHolder.question_d.setVisibility(View.GONE);

                        // Adding [C] shortens B to end at [C], and C runs up to [K].
                        if (content.indexOf("[C]") > -1) {
                            // 取出[A],[B],[C]
                            String content_a_a_a = content
                                    .substring(content.indexOf("[A]"),
                                            content.indexOf("[B]"));
                            String content_b_b_b = content
                                    .substring(content.indexOf("[B]"),
                                            content.indexOf("[C]"));
                            String content_c_c_c = content
                                    .substring(content.indexOf("[C]"),
                                            content.indexOf("[K]"));

                            viewHolder.question_a.setText(content_a_a_a);
                            viewHolder.question_b.setText(content_b_b_b);
                            viewHolder.question_c.setText(content_c_c_c);
                            // Needed because a recycled row may come from a true/false question
                            // that hid C.
                            viewHolder.question_c.setVisibility(View.VISIBLE);
                            viewHolder.question_d.setVisibility(View.GONE);

                            // With all four markers, each text ends where the next marker begins
                            // and D runs up to [K].
                            if (content.indexOf("[D]") > -1) {
                                // 取出[A],[B],[C],[D]
                                String content_a_a_a_a = content
                                        .substring(
                                                content.indexOf("[A]"),
                                                content.indexOf("[B]"));
                                String content_b_b_b_b = content
                                        .substring(
                                                content.indexOf("[B]"),
                                                content.indexOf("[C]"));
                                String content_c_c_c_c = content
                                        .substring(
                                                content.indexOf("[C]"),
                                                content.indexOf("[D]"));
                                String content_d_d_d_d = content
                                        .substring(
                                                content.indexOf("[D]"),
                                                content.indexOf("[K]"));

                                viewHolder.question_a.setText(content_a_a_a_a);
                                viewHolder.question_b.setText(content_b_b_b_b);
                                viewHolder.question_c.setText(content_c_c_c_c);
                                viewHolder.question_d.setText(content_d_d_d_d);

                                // C was already made visible one level up; only D still needs
                                // showing.
                                viewHolder.question_d.setVisibility(View.VISIBLE);

                            }

                        }
                    }
                }

            }
        }
    }

    /**
     * 单选题
     */
    private void singleQuestion(String content, final ViewHolder viewHolder,
                                int position) {

        // Same marker rules and nesting as multipleChoice, but most texts are trimmed of
        // surrounding whitespace: the A-only text and the three- and four-option texts are
        // trimmed, while the two-option texts are set untrimmed.
        if (content.startsWith("[Q]")) {
            // 判断题目是否以[Q] 打头，如果是再继续接着做判断
            int index_k = content.indexOf("[K]");

            // The key is stored only when [K] is present; a row without it has no entry in
            // answer_k.
            if (index_k > -1) {
                // 如果包含[K]
                String answer_K = content.substring(index_k + 3,
                        content.length());
                // 将[K]记Map
                answer_k.put(position, answer_K);

                if (content.indexOf("[A]") > -1) {
                    String content_a = content.substring(
                            content.indexOf("[A]"),
                            content.indexOf("[K]"));

                    // Trimmed text for the case where only [A] exists.
                    viewHolder.question_a.setText(content_a.trim());

                    if (content.indexOf("[B]") > -1) {
                        // 取出[A],[B]

                        String content_a_a = content.substring(
                                content.indexOf("[A]"),
                                content.indexOf("[B]"));
                        String content_b_b = content.substring(
                                content.indexOf("[B]"),
                                content.indexOf("[K]"));

                        // These two texts are set without trim, so leading or trailing whitespace
                        // from the content is shown for two-option questions.
                        viewHolder.question_a.setText(content_a_a);
                        viewHolder.question_b.setText(content_b_b);
                        viewHolder.question_c.setVisibility(View.GONE);
                        viewHolder.question_d.setVisibility(View.GONE);

                        if (content.indexOf("[C]") > -1) {
                            // 取出[A],[B],[C]
                            String content_a_a_a = content
                                    .substring(content.indexOf("[A]"),
                                            content.indexOf("[B]"));
                            String content_b_b_b = content
                                    .substring(content.indexOf("[B]"),
                                            content.indexOf("[C]"));
                            String content_c_c_c = content
                                    .substring(content.indexOf("[C]"),
                                            content.indexOf("[K]"));

                            if (content_a.contains("&nbsp;")) {
                                content_a.replace("&nbsp;", "");
                            }
                            if (content_a.contains("\n\n")) {
                                content_a.replace("\n\n", "");
                            }

                            // The three-option texts are trimmed, e.g. "[C] z \n" shows as "[C]
                            // z".
                            viewHolder.question_a.setText(content_a_a_a.trim());
                            viewHolder.question_b.setText(content_b_b_b.trim());
                            viewHolder.question_c.setText(content_c_c_c.trim());
                            viewHolder.question_c.setVisibility(View.VISIBLE);
                            viewHolder.question_d.setVisibility(View.GONE);

                            if (content.indexOf("[D]") > -1) {
                                // 取出[A],[B],[C],[D]
                                String content_a_a_a_a = content
                                        .substring(
                                                content.indexOf("[A]"),
                                                content.indexOf("[B]"));
                                String content_b_b_b_b = content
                                        .substring(
                                                content.indexOf("[B]"),
                                                content.indexOf("[C]"));
                                String content_c_c_c_c = content
                                        .substring(
                                                content.indexOf("[C]"),
                                                content.indexOf("[D]"));
                                String content_d_d_d_d = content
                                        .substring(
                                                content.indexOf("[D]"),
                                                content.indexOf("[K]"));

                                if (content_a.contains("&nbsp;")) {
                                    content_a.replace("&nbsp;", "");
                                }
                                if (content_a.contains("\n\n")) {
                                    content_a.replace("\n\n", "");
                                }
                                // Final four-option texts, each trimmed and each ending where the
                                // next marker begins.
                                viewHolder.question_a.setText(content_a_a_a_a
                                        .trim());
                                viewHolder.question_b.setText(content_b_b_b_b
                                        .trim());
                                viewHolder.question_c.setText(content_c_c_c_c
                                        .trim());
                                viewHolder.question_d.setText(content_d_d_d_d
                                        .trim());

                                viewHolder.question_d.setVisibility(View.VISIBLE);

                            }

                        }
                    }
                }

            }
        }

    }


    /**
     * The three listener fields are reassigned on every getView call; each new instance captures
     * that call's position and holder, so a field always holds the listeners built for the most
     * recently drawn row.
     */
    CompoundButton.OnCheckedChangeListener listener_multipleQuestion;
    CompoundButton.OnCheckedChangeListener listener_singleQuestion;
    CompoundButton.OnCheckedChangeListener listener_judgeQuestion;


    /**
     * Returns the live map, not a copy.
     */
    public HashMap<Integer, QuestionAnswer> getAnswerResult_NotCheck() {
        return answerResult_NotCheck;
    }

    /**
     * Replaces the map wholesale; nothing in this class reads the new map.
     */
    public void setAnswerResult_NotCheck(
            HashMap<Integer, QuestionAnswer> answerResult_NotCheck) {
        this.answerResult_NotCheck = answerResult_NotCheck;
    }

    /**
     * Returns the live map, so later clicks keep changing what the caller holds.
     */
    public HashMap<Integer, QuestionAnswer> getAnswerResult() {
        return answerResult;
    }

    /**
     * Listeners read the field at click time, so a map set here receives all results recorded
     * afterwards.
     */
    public void setAnswerResult(HashMap<Integer, QuestionAnswer> answerResult) {
        this.answerResult = answerResult;
    }

    /**
     * Returns the live tick map for box A; changes a caller makes show up the next time a row is
     * drawn.
     */
    public HashMap<Integer, Boolean> getState_a() {
        return state_a;
    }

    /**
     * A replacement map must hold a value for every position, since getView unboxes these entries.
     */
    public void setState_a(HashMap<Integer, Boolean> state_a) {
        this.state_a = state_a;
    }

    /**
     * Live tick map for box B.
     */
    public HashMap<Integer, Boolean> getState_b() {
        return state_b;
    }

    /**
     * Same rule as setState_a: every position needs an entry.
     */
    public void setState_b(HashMap<Integer, Boolean> state_b) {
        this.state_b = state_b;
    }

    /**
     * Live tick map for box C.
     */
    public HashMap<Integer, Boolean> getState_c() {
        return state_c;
    }

    /**
     * Same rule as setState_a: every position needs an entry.
     */
    public void setState_c(HashMap<Integer, Boolean> state_c) {
        this.state_c = state_c;
    }

    /**
     * Live tick map for box D.
     */
    public HashMap<Integer, Boolean> getState_d() {
        return state_d;
    }

    /**
     * Same rule as setState_a: every position needs an entry.
     */
    public void setState_d(HashMap<Integer, Boolean> state_d) {
        this.state_d = state_d;
    }

    /**
     * Cached child views of one row, stored as the row's tag so recycled rows skip repeated
     * findViewById lookups.
     */
    static class ViewHolder {
        TextView question_title;
        CheckBox question_a;
        CheckBox question_b;
        CheckBox question_c;
        CheckBox question_d;
    }
}
