/*
 * Holds one exam question as a bean with only String fields. @Model names the table QuestionInfo,
 * and each @ModelField gives a JSON key and a column that match except for Index. The options, the
 * correct answers and the 0/1/2 category code stay as raw text with no parsing or checking, and
 * toString prints all nine fields.
 */
package com.quarolio.driverpartner.model;

import com.gardevik.androidorm.model.AbstractModel;
import com.gardevik.androidorm.model.common.Model;
import com.gardevik.androidorm.model.common.ModelField;
import com.gardevik.androidorm.model.common.ModelFieldType;

import java.io.Serializable;

@Model(tableName="QuestionInfo")
public class QuestionInfo extends AbstractModel implements Serializable
{    
	/**
     * 题目id    
     */
    @ModelField(json="Id",column="Id", type = ModelFieldType.MFT_STRING)
    private String Id;
    
    /**
     * 序号
     */
    @ModelField(json="Index",column="QuestionIndex", type = ModelFieldType.MFT_STRING)
    private String Index;
    
    /**
     * 题目标题    
     */
    @ModelField(json="Title",column="Title", type = ModelFieldType.MFT_STRING)
    private String Title;
    
    @ModelField(json="Content",column="Content", type = ModelFieldType.MFT_STRING)
    private String Content;
    
    /**
     * 题目类型ID
     */
    @ModelField(json="QuestionTypeId",column="QuestionTypeId", type = ModelFieldType.MFT_STRING)
    private String QuestionTypeId;
    
    /**
     * 题目类型名
     */
    @ModelField(json="QuestionType",column="QuestionType", type = ModelFieldType.MFT_STRING)
    private String QuestionType;
    
    /**
     * 选项
     */
    @ModelField(json="SelAnswers",column="SelAnswers", type = ModelFieldType.MFT_STRING)
    private String SelAnswers;
    
    /**
     * 答案
     */
    @ModelField(json="Answers",column="Answers", type = ModelFieldType.MFT_STRING)
    private String Answers;
    
    /**
     * 0 单选 1是判断  2是多选
     */
    @ModelField(json="Category",column="Category", type = ModelFieldType.MFT_STRING)
    private String Category;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }
    
    /**
     * Index arrives under the JSON key Index but is stored in the column QuestionIndex, so SQL
     * against this table must use QuestionIndex while Java code keeps calling getIndex and
     * setIndex. Because it is text, sorting these strings in Java puts "10" before "2" unless they
     * are parsed first.
     */
    public String getIndex() {
        return Index;
    }

    public void setIndex(String index) {
        Index = index;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getQuestionTypeId() {
        return QuestionTypeId;
    }

    public void setQuestionTypeId(String questionTypeId) {
        QuestionTypeId = questionTypeId;
    }

    public String getQuestionType() {
        return QuestionType;
    }

    public void setQuestionType(String questionType) {
        QuestionType = questionType;
    }

    /**
     * SelAnswers and Answers are opaque strings here; this class never splits them into separate
     * options.
     */
    public String getSelAnswers() {
        return SelAnswers;
    }

    public void setSelAnswers(String selAnswers) {
        SelAnswers = selAnswers;
    }

    public String getAnswers() {
        return Answers;
    }

    public void setAnswers(String answers) {
        Answers = answers;
    }

    /**
     * Returns the category code as text, so a multiple-choice check compares with "2" via equals
     * rather than with the number 2.
     */
    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    @Override
    public String toString() {
        return "QuestionInfo [Id=" + Id + ", Index=" + Index + ", Title=" + Title + ", Content=" + Content + ", QuestionTypeId=" + QuestionTypeId
                + ", QuestionType=" + QuestionType + ", SelAnswers=" + SelAnswers + ", Answers=" + Answers + ", Category=" + Category + "]";
    }
}
