/*
 * Shows a list of quiz questions as rows of up to four checkboxes and grades each choice as the
 * user makes it. getView parses each question's content string into option labels and a key, and
 * stores the key in answer_k by position. It then attaches one of three listeners according to the
 * type id: single choice, multiple choice or two-option judgement. The listeners write
 * per-position check flags into state_a to state_d and a graded QuestionAnswer into answerResult,
 * which callers read through the getters. The flags outlive row recycling, so getView restores
 * each checkbox from them, and clearState must have filled them for every position first.
 */
package com.quarolio.dangerousgoods.safety.activity;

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

public class QuestionAdapter extends BaseAdapter {
	
	/**
	 * Rebuilt on every getView call, each closing over that call's position and row holder. These
	 * fields keep only the latest one, while each checkbox keeps the listener it was given, so
	 * callbacks are tied to whichever position the row was last bound to.
	 */
	CompoundButton.OnCheckedChangeListener listener_judgeQuestion;
	CompoundButton.OnCheckedChangeListener listener_multipleQuestion;
	CompoundButton.OnCheckedChangeListener listener_singleQuestion;

	private List<QuestionInfo> list_question;
	private Context context;
	/**
	 * Applied to all four checkboxes on every bind; true until setCheckClick changes it.
	 */
	private boolean click=true;
	
	//全局变量
	private QuestionCheck questionCheck;
	
	//是否被选中
	private HashMap<Integer, Boolean> state_a=new HashMap<Integer, Boolean>();//A
	/**
	 * Like state_a above, keyed by list position. getView unboxes the value for its position, so
	 * every position needs an entry, which clearState supplies.
	 */
	private HashMap<Integer, Boolean> state_b=new HashMap<Integer, Boolean>();//B
	private HashMap<Integer, Boolean> state_c=new HashMap<Integer, Boolean>();//C
	private HashMap<Integer, Boolean> state_d=new HashMap<Integer, Boolean>();//D
	
	
	//答案
	private HashMap<Integer, String> answer_k=new HashMap<Integer, String>();
	
	//A, B, C,D选项被选中的答案
	private HashMap<Integer, QuestionCheck> questionCheck_hashMap=new HashMap<Integer, QuestionCheck>();
	//问题答题结果：答对、答错
	private HashMap<Integer, QuestionAnswer> answerResult=new HashMap<Integer, QuestionAnswer>();
	private HashMap<Integer, QuestionAnswer> answerResult_NotCheck=new HashMap<Integer, QuestionAnswer>();
	
	
	/**
	 * Keeps the given list by reference and seeds the check flags from its current size, so the
	 * list must already hold every question it will show.
	 */
	public QuestionAdapter(List<QuestionInfo> list_question, Context context) {
		this.list_question = list_question;
		this.context = context;
		this.clearState();
	}


	//初始化清空状态
	public void clearState(){
		//4个选择，默认都没有选中，得都置为false
		Boolean b=false;
		// Clearing before refilling drops keys left by a longer earlier list; for 3 questions each
		// map ends with keys 0, 1 and 2 mapped to false. answer_k and answerResult are not touched
		// here.
		state_a.clear();
		state_b.clear();
		state_c.clear();
		state_d.clear();
		for (int i = 0; i < this.list_question.size(); i++) {
			this.state_a.put(i, b);
			this.state_b.put(i, b);
			this.state_c.put(i, b);
			this.state_d.put(i, b);
		}
	}
	
	
	//设置选项是否可点击
	public void setCheckClick(boolean click){
		this.click=click;
		// Makes the list call getView again for visible rows, which is where the flag reaches the
		// checkboxes; without it only rows bound later would change.
		this.notifyDataSetChanged();
	}
	
	

	@Override
	public int getCount() {
		return this.list_question.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list_question.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id and is unrelated to the question's own id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A recycled row already carries its ViewHolder in its tag, so inflation and lookups
		// happen once per inflated row. Every step after this block runs on each bind, because a
		// recycled row may have shown a different question.
		if (convertView == null) {
			ViewHolder viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_question, null);
			viewHolder.question_title = (TextView) convertView.findViewById(R.id.question_title);
			viewHolder.question_a = (CheckBox) convertView.findViewById(R.id.question_a);// 选项 A
			viewHolder.question_b = (CheckBox) convertView.findViewById(R.id.question_b);// 选项 B
			viewHolder.question_c = (CheckBox) convertView.findViewById(R.id.question_c);// 选项 C
			viewHolder.question_d = (CheckBox) convertView.findViewById(R.id.question_d);// 选项 D
			convertView.setTag(viewHolder);
		}
		final ViewHolder viewHolder2 = (ViewHolder) convertView.getTag();
		//设置是否可点击
		viewHolder2.question_a.setClickable(this.click);
		viewHolder2.question_b.setClickable(this.click);
		viewHolder2.question_c.setClickable(this.click);
		viewHolder2.question_d.setClickable(this.click);
		

		//多选题选中事件
		listener_multipleQuestion=new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				QuestionAnswer questionAnswer=new QuestionAnswer();
				
				// Reuses the QuestionCheck saved for this position so letters ticked earlier
				// survive. The shared field is reassigned on every callback, so its value only
				// means something within one callback.
				if (questionCheck_hashMap.get(position) != null) {
					 questionCheck=questionCheck_hashMap.get(position);
				} else {
					 questionCheck = new QuestionCheck();
				}

				switch (buttonView.getId()) {
				case R.id.question_a:// A选项点击事件
					if (isChecked) {
						state_a.put(position, true);
						questionCheck.setCheck_A("A");// 把选中的答案放在一个集合里面
					} else {
						state_a.put(position, false);
						questionCheck.setCheck_A("");
					}
					break;
				case R.id.question_b:// B选项点击事件
					if (isChecked) {
						state_b.put(position, true);
						questionCheck.setCheck_B("B");
					} else {
						state_b.put(position, false);
						questionCheck.setCheck_B("");
					}
					break;
				case R.id.question_c:// C选项点击事件
					if (isChecked) {
						state_c.put(position, true);
						questionCheck.setCheck_C("C");
					} else {
						state_c.put(position, false);
						questionCheck.setCheck_C("");
					}
					break;
				case R.id.question_d:// D选项点击事件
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

				// Letters are joined in A, B, C, D order whatever order they were ticked in. With
				// A and C set and B and D empty, s1 is "A", s2 is "C" and answer is "AC".
				String s1 = questionCheck.getCheck_A()+ questionCheck.getCheck_B();
				String s2 = questionCheck.getCheck_C()+ questionCheck.getCheck_D();
				String answer = s1.trim()+s2.trim();
				
				
				/**
				 * 问题答题情况，保存结果
				 */
				if (!answer.equals("")){
					
					// Exact string equality against the text stored after [K]; for a key of "AC",
					// ticking only A records a wrong answer until C is ticked too.
					if (answer_k.get(position).equals(answer)) {
						questionAnswer.setId(list_question.get(position).getId());
						questionAnswer.setAnswer(answer);
						questionAnswer.setAnswer_result(true);
					}else{
						questionAnswer.setId(list_question.get(position).getId());
						questionAnswer.setAnswer(answer);
						questionAnswer.setAnswer_result(false);
					}
					//选中的集合，保存选中的答案
					questionCheck_hashMap.put(position, questionCheck);
					//问题的答题情况:
					//请注意，这里需要记录答题的情况，并且保存答题状态
					answerResult.put(position, questionAnswer);
				}else{
					//全部都没选
					if (!isChecked){
						//将问题移出Hashmap
						questionCheck_hashMap.remove(position);
						//根据position，删除该答题情况
						answerResult.remove(position);
					}
				}

			}
		};
		
		
		
		//如果是单选题的监听事件
		listener_singleQuestion = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				// A fresh record per callback; it is stored only when a box becomes checked.
				QuestionAnswer questionAnswer=new QuestionAnswer();
			
				switch (buttonView.getId()) {
				case R.id.question_a:
					if(isChecked){
						state_a.put(position, true);
						state_b.put(position, false);
						state_c.put(position, false);
						state_d.put(position, false);
						// Unchecking the others fires this same listener for any that were
						// checked, which sets their flag false and removes this position's result.
						// The new result is put only after these calls, so it survives.
						viewHolder2.question_b.setChecked(false);
						viewHolder2.question_c.setChecked(false);
						viewHolder2.question_d.setChecked(false);
						
						//单选题A选项答题情况:判断是否正确
						if (answer_k.get(position).equals("A")){
							questionAnswer.setId(list_question.get(position).getId());
							questionAnswer.setAnswer("A");
							//标注答对
							questionAnswer.setAnswer_result(true);
						}else{
							questionAnswer.setId(list_question.get(position).getId());
							questionAnswer.setAnswer("A");
							//标注答错
							questionAnswer.setAnswer_result(false);
						}
						answerResult.put(position,questionAnswer);
					}
					else{
						// Reached when A is unchecked, either by the user or by another option's
						// handler; the position has no recorded result until some option is
						// checked again.
						if (!isChecked){
							state_a.put(position, false);
							answerResult.remove(position);
						}
					}
					break;

				case R.id.question_b:
					// Same pattern as option A with B as the chosen letter.
					if (isChecked) {
						state_b.put(position, true);
						state_c.put(position, false);
						state_d.put(position, false);
						state_a.put(position, false);
						// As with A, the others are unchecked before the result is stored, so
						// their removal does not erase it.
						viewHolder2.question_a.setChecked(false);
						viewHolder2.question_c.setChecked(false);
						viewHolder2.question_d.setChecked(false);
						
						//答B选项答题情况
						if (answer_k.get(position).equals("B")) {
							questionAnswer.setId(list_question.get(position).getId());
							questionAnswer.setAnswer("B");
							//标注答对
							questionAnswer.setAnswer_result(true);
						} else {
							questionAnswer.setId(list_question.get(position).getId());
							questionAnswer.setAnswer("B");
							//标注答错
							questionAnswer.setAnswer_result(false);
						}
						answerResult.put(position,questionAnswer);
					}
					else{
						if (!isChecked){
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
						// Clearing A, B and D here may fire their handlers, which remove the
						// result that the lines below then replace.
						viewHolder2.question_a.setChecked(false);
						viewHolder2.question_b.setChecked(false);
						viewHolder2.question_d.setChecked(false);
						
						//答C选项答题情况
						if (answer_k.get(position).equals("C")) {
							questionAnswer.setId(list_question.get(position).getId());
							questionAnswer.setAnswer("C");
							//标注答对
							questionAnswer.setAnswer_result(true);
						} else {
							questionAnswer.setId(list_question.get(position).getId());
							questionAnswer.setAnswer("C");
							//标注答错
							questionAnswer.setAnswer_result(false);
						}
						answerResult.put(position,questionAnswer);
					}
					else{
						if (!isChecked){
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
						// Same clear-then-store order as the other options.
						viewHolder2.question_a.setChecked(false);
						viewHolder2.question_b.setChecked(false);
						viewHolder2.question_c.setChecked(false);
						
						//答D选项答题情况
						if (answer_k.get(position).equals("D")) {
							questionAnswer.setId(list_question.get(position).getId());
							questionAnswer.setAnswer("D");
							//标注答对
							questionAnswer.setAnswer_result(true);
						} else {
							questionAnswer.setId(list_question.get(position).getId());
							questionAnswer.setAnswer("D");
							//标注答错
							questionAnswer.setAnswer_result(false);
						}
						answerResult.put(position,questionAnswer);
					}
					else{
						if (!isChecked){
							state_d.put(position, false);
							answerResult.remove(position);
						}
					}
					break;

				default:
					break;
				}
				
			}
		};

		
		//判断题的监听事件
		listener_judgeQuestion = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				QuestionAnswer questionAnswer=new QuestionAnswer();
				
				// Two-option form of the single-choice handler: checking one option clears the
				// other, and the result is stored after the clear so the removal the clear
				// triggers does not erase it.
				switch (buttonView.getId()) {
				case R.id.question_a:
					if (isChecked) {
						state_a.put(position, true);
						state_b.put(position, false);
						viewHolder2.question_b.setChecked(false);
						//判断题A选项:
						if (answer_k.get(position).equals("A")){
							questionAnswer.setId(list_question.get(position).getId());
							questionAnswer.setAnswer("A");
							//标注答对
							questionAnswer.setAnswer_result(true);
						}else{
							questionAnswer.setId(list_question.get(position).getId());
							questionAnswer.setAnswer("A");
							//标注答错
							questionAnswer.setAnswer_result(false);
						}
						answerResult.put(position,questionAnswer);
					}
					else{
						if (!isChecked){
							state_a.put(position, false);
							answerResult.remove(position);
						}
					}
					break;
				case R.id.question_b:
					if (isChecked) {
						state_b.put(position, true);
						state_a.put(position, false);
						viewHolder2.question_a.setChecked(false);
						//判断题B选项:
						if (answer_k.get(position).equals("B")) {
							questionAnswer.setId(list_question.get(position).getId());
							questionAnswer.setAnswer("B");
							//标注答对
							questionAnswer.setAnswer_result(true);
						} else {
							questionAnswer.setId(list_question.get(position).getId());
							questionAnswer.setAnswer("B");
							//标注答错
							questionAnswer.setAnswer_result(false);
						}
						answerResult.put(position,questionAnswer);
					}
					else{
						if (!isChecked){
							state_b.put(position, false);
							answerResult.remove(position);
						}
					}
					break;
				default:
					break;
				}
			}
		};
		
		
		
		

		// 判断题型：单选、多选或判断题
		if (this.list_question.get(position).getQuestionTypeId().equals("1")) {// 单选
			// Type id "1" is single choice. Title numbering is one-based, so position 0 shows as
			// "1.".
			viewHolder2.question_title.setText((position + 1) + "." + this.list_question.get(position).getTitle() + "(单选题)");
			// Parsing runs before the listener is attached and the flags restored, because
			// setChecked below can fire the listener, which reads answer_k for this position.
			singleQuestion(this.list_question.get(position).getContent(), viewHolder2, position);
			
			// 选项点击选中监听器
			viewHolder2.question_a.setOnCheckedChangeListener(listener_singleQuestion);
			// Attaching before restoring means any callback from the setChecked calls is handled
			// for this position rather than the one the recycled row showed before.
			viewHolder2.question_b.setOnCheckedChangeListener(listener_singleQuestion);
			viewHolder2.question_c.setOnCheckedChangeListener(listener_singleQuestion);
			viewHolder2.question_d.setOnCheckedChangeListener(listener_singleQuestion);

			// 恢复各选项的选中状态
			viewHolder2.question_a.setChecked(this.state_a.get(position));
			// Restoring from the flags, not from the widget, is what keeps choices across
			// recycling.
			viewHolder2.question_b.setChecked(this.state_b.get(position));
			viewHolder2.question_c.setChecked(this.state_c.get(position));
			viewHolder2.question_d.setChecked(this.state_d.get(position));
			
		} else if (this.list_question.get(position).getQuestionTypeId().equals("2")) {// 多选
			// Type "2" is multiple choice, in the same order: parse, attach the listener, restore
			// the flags.
			viewHolder2.question_title.setText((position + 1) + "." + this.list_question.get(position).getTitle() + "(多选题)");
			multipleChoice(this.list_question.get(position).getContent(), viewHolder2, position);
			//多选题选中监听
			viewHolder2.question_a.setOnCheckedChangeListener(listener_multipleQuestion);
			viewHolder2.question_b.setOnCheckedChangeListener(listener_multipleQuestion);
			viewHolder2.question_c.setOnCheckedChangeListener(listener_multipleQuestion);
			viewHolder2.question_d.setOnCheckedChangeListener(listener_multipleQuestion);
			//恢复各选项的选中状态
			viewHolder2.question_a.setChecked(this.state_a.get(position));
			viewHolder2.question_b.setChecked(this.state_b.get(position));
			viewHolder2.question_c.setChecked(this.state_c.get(position));
			viewHolder2.question_d.setChecked(this.state_d.get(position));

		} else if (this.list_question.get(position).getQuestionTypeId().equals("3")) {// 判断
			// Type "3" uses only A and B; judgeQuestion hides C and D.
			viewHolder2.question_title.setText((position + 1) + "." + this.list_question.get(position).getTitle() + "(判断题)");
			judgeQuestion(this.list_question.get(position).getContent(), viewHolder2, position);
			viewHolder2.question_a.setOnCheckedChangeListener(listener_judgeQuestion);
			viewHolder2.question_b.setOnCheckedChangeListener(listener_judgeQuestion);
			viewHolder2.question_a.setChecked(this.state_a.get(position));
			viewHolder2.question_b.setChecked(this.state_b.get(position));
		}

		return convertView;
	}

	/**
	 * Splits content of the form [A]x[B]y[K]z into two labels and a key, each label keeping its
	 * marker. For "[Q]T[A]Yes[B]No[K]A", [A] is at 4, [B] at 10 and [K] at 15, so the labels are
	 * "[A]Yes" and "[B]No" and answer_k gets substring(18), "A". A missing or out-of-order marker
	 * makes substring throw StringIndexOutOfBoundsException.
	 */
	private void judgeQuestion(String content, ViewHolder viewHolder, int position) {

		int A = content.indexOf("[A]");
		int B = content.indexOf("[B]");

		int B_ = content.indexOf("[B]");
		int K = content.indexOf("[K]");

		String judgeQuestion_true = content.substring(A, B);
		String judgeQuestion_error = content.substring(B_, K);
		// K + 3 skips the three characters of "[K]"; everything after it, up to the end, becomes
		// the key.
		answer_k.put(position, content.substring(K + 3, content.length()));

		viewHolder.question_a.setText(judgeQuestion_true);
		viewHolder.question_b.setText(judgeQuestion_error);
		viewHolder.question_c.setVisibility(View.GONE);
		viewHolder.question_d.setVisibility(View.GONE);
	}

	/**
	 * Acts only on content that starts with [Q] and contains [K]; otherwise it returns without
	 * setting labels or answer_k. Each deeper marker found rewrites the labels with tighter
	 * bounds. With only [A], option A runs to [K]; with [B] too, A ends at [B] and B at [K], with
	 * C and D hidden; [C] then shows C, and [D] shows D. Labels keep their markers and are not
	 * trimmed.
	 */
	private void multipleChoice(String content, ViewHolder viewHolder, int position) {

		if (content.startsWith("[Q]")) {
			int K = content.indexOf("[K]");

			if (K > -1) {
				answer_k.put(position, content.substring(K + 3, content.length()));
				int A = content.indexOf("[A]");
				if (A > -1) {
					String question_a = content.substring(content.indexOf("[A]"), content.indexOf("[K]"));
					viewHolder.question_a.setText(question_a);
					int B = content.indexOf("[B]");
					if (B > -1) {
						int A_ = content.indexOf("[A]");
						int B_ = content.indexOf("[B]");
						int K_ = content.indexOf("[K]");
						String question_a2 = content.substring(A_, B_);
						String question_b2 = content.substring(B_, K_);
						viewHolder.question_a.setText(question_a2);
						viewHolder.question_b.setText(question_b2);
						// Hidden here and shown again by the deeper branches, since an earlier
						// bind of a recycled row may have hidden them.
						viewHolder.question_c.setVisibility(View.GONE);
						viewHolder.question_d.setVisibility(View.GONE);
						// The branches assume the markers appear in the order A, B, C, D, K;
						// "[Q]T[A]a[B]b[C]c[K]AC" gives the labels "[A]a", "[B]b" and "[C]c" and
						// the key "AC".
						int C = content.indexOf("[C]");
						if (C > -1) {
							int A__ = content.indexOf("[A]");
							int B__ = content.indexOf("[B]");
							int C_ = content.indexOf("[C]");
							int K__ = content.indexOf("[K]");
							String question_a3 = content.substring(A__, B__);
							String question_b3 = content.substring(B__, C_);
							String question_c3 = content.substring(C_, K__);
							viewHolder.question_a.setText(question_a3);
							viewHolder.question_b.setText(question_b3);
							viewHolder.question_c.setText(question_c3);
							viewHolder.question_c.setVisibility(View.VISIBLE);
							viewHolder.question_d.setVisibility(View.GONE);
							int D = content.indexOf("[D]");
							if (D > -1) {
								int A___ = content.indexOf("[A]");
								int B___ = content.indexOf("[B]");
								int C__ = content.indexOf("[C]");
								int D_ = content.indexOf("[D]");
								int K___ = content.indexOf("[K]");
								String question_a4 = content.substring(A___, B___);
								String question_b4 = content.substring(B___, C__);
								String question_c4 = content.substring(C__, D_);
								String question_d4 = content.substring(D_, K___);
								viewHolder.question_a.setText(question_a4);
								viewHolder.question_b.setText(question_b4);
								viewHolder.question_c.setText(question_c4);
								viewHolder.question_d.setText(question_d4);
								viewHolder.question_d.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			}
		}
	}
	
	


	/**
	 * Same marker parsing and visibility steps as multipleChoice. Labels are trimmed in the one-,
	 * three- and four-option cases but not in the two-option case. In the three- and four-option
	 * cases the text of option A also loses every "&nbsp;" and every pair of consecutive newlines.
	 */
	private void singleQuestion(String content, ViewHolder viewHolder, int position) {

		if (content.startsWith("[Q]")) {
			int K = content.indexOf("[K]");

			if (K > -1) {
				answer_k.put(position, content.substring(K + 3, content.length()));
				int A = content.indexOf("[A]");
				if (A > -1) {
					String question_a = content.substring(content.indexOf("[A]"), content.indexOf("[K]"));
					viewHolder.question_a.setText(question_a.trim());
					int B = content.indexOf("[B]");
					if (B > -1) {
						int A_ = content.indexOf("[A]");
						int B_ = content.indexOf("[B]");
						int K_ = content.indexOf("[K]");
						String question_a2 = content.substring(A_, B_);
						String question_b2 = content.substring(B_, K_);
						
						viewHolder.question_a.setText(question_a2);
						viewHolder.question_b.setText(question_b2);
						viewHolder.question_c.setVisibility(View.GONE);
						viewHolder.question_d.setVisibility(View.GONE);
						int C = content.indexOf("[C]");
						if (C > -1) {
							int A__ = content.indexOf("[A]");
							int B__ = content.indexOf("[B]");
							int C_ = content.indexOf("[C]");
							int K__ = content.indexOf("[K]");
							String question_a3 = content.substring(A__, B__);
							String question_b3 = content.substring(B__, C_);
							String question_c3 = content.substring(C_, K__);

							// Only option A is cleaned: "[A]x&nbsp;\n\n" becomes "[A]x\n\n" and
							// then "[A]x" before trimming.
							if (question_a3.contains("&nbsp;" )) {
								
								question_a3 = question_a3.replace("&nbsp;", "");
							}
							if (question_a3.contains("\n\n" )) {
								
								question_a3 = question_a3.replace("\n\n", "");
							}
							viewHolder.question_a.setText(question_a3.trim());
							viewHolder.question_b.setText(question_b3.trim());
							viewHolder.question_c.setText(question_c3.trim());
							viewHolder.question_c.setVisibility(View.VISIBLE);
							viewHolder.question_d.setVisibility(View.GONE);
							int D = content.indexOf("[D]");
							if (D > -1) {
								int A___ = content.indexOf("[A]");
								int B___ = content.indexOf("[B]");
								int C__ = content.indexOf("[C]");
								int D_ = content.indexOf("[D]");
								int K___ = content.indexOf("[K]");
								String question_a4 = content.substring(A___, B___);
								String question_b4 = content.substring(B___, C__);
								String question_c4 = content.substring(C__, D_);
								String question_d4 = content.substring(D_, K___);

								// Same cleaning as in the three-option branch, again applied to
								// option A only.
								if (question_a4.contains("&nbsp;" )) {
									
									question_a4 = question_a4.replace("&nbsp;", "");
								}
								if (question_a4.contains("\n\n" )) {
									
									question_a4 = question_a4.replace("\n\n", "");
								}
								viewHolder.question_a.setText(question_a4.trim());
								viewHolder.question_b.setText(question_b4.trim());
								viewHolder.question_c.setText(question_c4.trim());
								viewHolder.question_d.setText(question_d4.trim());
								viewHolder.question_d.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Cached in each row view's tag so the five view lookups run once per inflated row.
	 */
	static class ViewHolder {
		TextView question_title;
		CheckBox question_a;
		CheckBox question_b;
		CheckBox question_c;
		CheckBox question_d;
	}


	/**
	 * Returns the map held in answerResult_NotCheck; this class adds no entries to it and only
	 * swaps it through the setter.
	 */
	public HashMap<Integer, QuestionAnswer> getAnswerResult_NotCheck() {
		return answerResult_NotCheck;
	}


	public void setAnswerResult_NotCheck(
			HashMap<Integer, QuestionAnswer> answerResult_NotCheck) {
		this.answerResult_NotCheck = answerResult_NotCheck;
	}


	/**
	 * Live map of graded answers keyed by position. An entry appears when an option is checked and
	 * is removed when the last one is unchecked; it holds the checked letters and whether they
	 * equal the key.
	 */
	public HashMap<Integer, QuestionAnswer> getAnswerResult() {
		return answerResult;
	}


	/**
	 * Later callbacks write into the replacement map, because the listeners read the field each
	 * time they run.
	 */
	public void setAnswerResult(HashMap<Integer, QuestionAnswer> answerResult) {
		this.answerResult = answerResult;
	}
	
	
	/**
	 * Live flag map for option A, returned as is; callbacks keep updating it while the user
	 * answers.
	 */
	public HashMap<Integer, Boolean> getState_a() {
		return state_a;
	}


	/**
	 * getView unboxes this map for every bound position, so a replacement needs an entry for each
	 * one.
	 */
	public void setState_a(HashMap<Integer, Boolean> state_a) {
		this.state_a = state_a;
	}


	public HashMap<Integer, Boolean> getState_b() {
		return state_b;
	}


	/**
	 * Same contract as setState_a, for option B.
	 */
	public void setState_b(HashMap<Integer, Boolean> state_b) {
		this.state_b = state_b;
	}


	public HashMap<Integer, Boolean> getState_c() {
		return state_c;
	}


	/**
	 * Same contract as setState_a, for option C.
	 */
	public void setState_c(HashMap<Integer, Boolean> state_c) {
		this.state_c = state_c;
	}


	public HashMap<Integer, Boolean> getState_d() {
		return state_d;
	}


	/**
	 * Same contract as setState_a, for option D; rows of type "3" never read it.
	 */
	public void setState_d(HashMap<Integer, Boolean> state_d) {
		this.state_d = state_d;
	}

}
