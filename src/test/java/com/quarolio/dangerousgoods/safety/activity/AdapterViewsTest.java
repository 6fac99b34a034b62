/*
 * Checks two list adapters by building their row views with getView outside any list.
 * QuestionAdapter content marks the question with [Q], the options with [A] to [D] and the key
 * with [K]; types "1", "2" and "3" are graded as single choice, multiple choice and true/false.
 * CourseVideoAdapter's row shows a video's name, two durations and a progress bar.
 */
package com.quarolio.dangerousgoods.safety.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quarolio.dangerousgoods.R;
import com.quarolio.driverpartner.AppTestCase;
import com.quarolio.driverpartner.model.QuestionInfo;
import com.quarolio.driverpartner.model.ResourceInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

public class AdapterViewsTest extends AppTestCase {

    private static QuestionInfo question(String id, String type, String content) {
        QuestionInfo q = new QuestionInfo();
        q.setId(id);
        q.setTitle("题" + id);
        q.setQuestionTypeId(type);
        q.setContent(content);
        return q;
    }

    /**
     * performClick toggles the CheckBox, the same as a tap.
     */
    private static void click(View row, int id) {
        ((CheckBox) row.findViewById(id)).performClick();
    }

    /**
     * Single choice: A alone is wrong, and B is right and clears A. Multiple choice: A alone is
     * wrong, A+C matches key AC, and adding B makes it wrong again. True/false: B is wrong, A is
     * right, and the C option is hidden.
     */
    @Test
    public void questionAdapterGradesSingleMultipleAndTrueFalseAnswers() {
        QuestionAdapter adapter = new QuestionAdapter(Arrays.asList(
                question("1", "1", "[Q]装卸时应[A]吸烟[B]熄火[C]离开[D]加速[K]B"),
                question("2", "2", "[Q]应携带[A]证件[B]火种[C]灭火器[D]酒[K]AC"),
                question("3", "3", "[A]正确[B]错误[K]A")), RuntimeEnvironment.getApplication());
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View single = adapter.getView(0, null, parent);
        View multiple = adapter.getView(1, null, parent);
        View judge = adapter.getView(2, null, parent);

        click(single, R.id.question_a);
        assertFalse(adapter.getAnswerResult().get(0).isAnswer_result());
        click(single, R.id.question_b);
        assertTrue(adapter.getAnswerResult().get(0).isAnswer_result());
        assertFalse(((CheckBox) single.findViewById(R.id.question_a)).isChecked());

        click(multiple, R.id.question_a);
        assertFalse(adapter.getAnswerResult().get(1).isAnswer_result());
        click(multiple, R.id.question_c);
        assertTrue(adapter.getAnswerResult().get(1).isAnswer_result());
        click(multiple, R.id.question_b);
        assertFalse(adapter.getAnswerResult().get(1).isAnswer_result());

        click(judge, R.id.question_b);
        assertFalse(adapter.getAnswerResult().get(2).isAnswer_result());
        click(judge, R.id.question_a);
        assertTrue(adapter.getAnswerResult().get(2).isAnswer_result());
        assertEquals(View.GONE, judge.findViewById(R.id.question_c).getVisibility());
    }

    /**
     * time 125 is shown as 02:05 (2*60+5). learnTypeOfUsing 3725 is shown as 1:02:05 (3600+120+5).
     * The bar's progress is 125 out of a maximum of 3725.
     */
    @Test
    public void courseVideoItemShowsNameTimesAndBar() {
        ResourceInfo video = new ResourceInfo();
        video.setName("危险货物分类");
        video.setTime(125);
        video.setLearnTypeOfUsing(3725);
        View row = new CourseVideoAdapter(RuntimeEnvironment.getApplication(), Collections.singletonList(video), "", null)
                .getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));

        assertEquals("危险货物分类", ((TextView) row.findViewById(R.id.courseName)).getText().toString());
        assertEquals("02:05", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("1:02:05", ((TextView) row.findViewById(R.id.tv_total)).getText().toString());
        ProgressBar bar = row.findViewById(R.id.video_progress_study);
        assertEquals(125, bar.getProgress());
        assertEquals(3725, bar.getMax());
    }
}
