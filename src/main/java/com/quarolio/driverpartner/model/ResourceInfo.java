/*
 * Holds one study resource and its playback state as a plain bean. Unlike the other model classes
 * it carries no ORM annotations, does not extend AbstractModel and is not Serializable. Most
 * fields are Strings set from outside. Time, IsFinish, LearnTypeOfUsing and StudyId are mutable
 * learning state with defaults of 0.0, false, 0 and 0. The only computed value is calcProgress,
 * which divides learned time by LearnTypeOfUsing to give a progress ratio.
 */
package com.quarolio.driverpartner.model;

public class ResourceInfo 
{
	/**
	 * 资源标识
	 */
	private String Id;
	
	/**
	 * 资源序号
	 */
	private String Index;
	
	/**
	 * 资源名称
	 */
	private String Name;
	
	/**
	 * 资源类型（0：点播课程，1：直播课程）
	 */
	private String ResourceTypeId;
	
	/**
	 * 课程封面图片
	 */
	private String Pic;
	
	/**
	 * 资源文件名称
	 */
	private String FileName;
	
	/**
	 * 课程学习说明
	 */
	private String Description;
	
	/**
	 * These accessors come before the CCvu and Polyvu fields they use; Java resolves fields
	 * anywhere in the class body, so the order has no effect.
	 */
	public String getCCvu() {
		return CCvu;
	}

	public void setCCvu(String cCvu) {
		CCvu = cCvu;
	}

	public String getPolyvu() {
		return Polyvu;
	}

	public void setPolyvu(String polyvu) {
		Polyvu = polyvu;
	}

	/**
	 * 点播课程标识
	 */
	private String CourseId;
	
	/**
	 * 点播课程名称
	 */
	private String CourseName;
	
	/**
	 * 工作周标识
	 */
	private String WorkId;
	
	/**
	 * 学习轮次1（距融元数据）
	 */
	private int LearnType1;
	
	/**
	 * 学习轮次2（CC视频URL）
	 */
	private String LearnType2;
	
	/**
	 * 学习轮次Bu（完全通过调用乐视接口开进行播放）
	 */
	private String LearnTypeBu;
	
	/**
	 * 学习方式（融智时长）（正在使用）
	 */
	private String RLongOfUsing;
	
	/**
	 * 学习方式（融智时长）
	 */
	private String RLong;
	
	/**
	 * 学习方式（融智时长1）
	 */
	private String RLong1;
	
	/**
	 * 学习方式（融智时长）（完全通过调用乐视接口开进行播放）
	 */
	private String RLongBu;
	
	/**
	 *  乐视视频vu
	 */
	private String Letvvu;
	
	/**
	 *  乐视视频vu1
	 */
	private String Letvvu1;
	
	/**
	 *  乐视视频vu（完全通过调用乐视接口开进行播放）
	 */
	private String LetvvuBu;
	
	/**
	 *  乐视视频vu（向服务器获取的值）
	 */
	private String LetvvuOfUsing;
	
	/**
	 * 已学习时长
	 */
	private double Time = 0.0;
	
	/**
	 * 学习是否已完成
	 */
	private boolean IsFinish;
	
	/**
	 * 使用的轮次
	 */
	private int LearnTypeOfUsing = 0;
	
	private String IsDel;
	
	private String Uploaddate;
		
	/**
	 * 资源类型
	 */
	private String StudyLanguageTypeId;
	
	/**
	 * 乐视UU
	 */
	private String LetvUU = "YOUR_LETV_UU";
	
	/**
	 * 视频播放过的id
	 */
	private int StudyId = 0;
	
	/**
	 * CCvu and Polyvu start null, like every String field here except LetvUU, which has a fixed
	 * initial value.
	 */
	private String CCvu;
	private String Polyvu;
	
	public int getStudyId() {
		return StudyId;
	}
	
	public void setStudyId(int value) {
		this.StudyId = value;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getIndex() {
		return Index;
	}

	public void setIndex(String index) {
		Index = index;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getResourceTypeId() {
		return ResourceTypeId;
	}

	public void setResourceTypeId(String resourceTypeId) {
		ResourceTypeId = resourceTypeId;
	}

	public String getFileName() {
		return FileName;
	}

	public void setFileName(String fileName) {
		FileName = fileName;
	}

	public String getCourseId() {
		return CourseId;
	}

	public void setCourseId(String courseId) {
		CourseId = courseId;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}
	
	public String getCourseName() {
		return CourseName;
	}
	
	public void setCourseName(String courseName) {
		CourseName = courseName;
	}

	public String getWorkId() {
		return WorkId;
	}

	public void setWorkId(String workId) {
		WorkId = workId;
	}

	/**
	 * LearnType1 is an int while LearnType2 and LearnTypeBu are Strings, so moving a value between
	 * them needs conversion.
	 */
	public int getLearnType1() {
		return LearnType1;
	}

	public void setLearnType1(int learnType1) {
		LearnType1 = learnType1;
	}

	public String getLearnType2() {
		return LearnType2;
	}

	public void setLearnType2(String learnType2) {
		LearnType2 = learnType2;
	}
	
	public String getLearnTypeBu() {
		return LearnTypeBu;
	}

	public void setLearnTypeBu(String learnTypeBu) {
		LearnTypeBu = learnTypeBu;
	}

	/**
	 * LearnTypeOfUsing is the denominator in calcProgress. While it keeps its default of 0,
	 * progress is always 0.
	 */
	public int getLearnTypeOfUsing() {
		return LearnTypeOfUsing;
	}

	public void setLearnTypeOfUsing(int value) {
		LearnTypeOfUsing = value;
	}

	public String getLetvvu() {
		return Letvvu;
	}

	public void setLetvvu(String letvvu) {
		Letvvu = letvvu;
	}
	
	public String getLetvvu1() {
		return Letvvu1;
	}
	
	public void setLetvvu1(String letvvu1) {
		Letvvu1 = letvvu1;
	}
	
	public String getLetvvuBu() {
		return LetvvuBu;
	}
	
	public void setLetvvuBu(String letvvuBu) {
		LetvvuBu = letvvuBu;
	}
	
	public String getLetvvuOfUsing() {
		return LetvvuOfUsing;
	}
	
	public void setLetvvuOfUsing(String letvvuOfUsing) {
		LetvvuOfUsing = letvvuOfUsing;
	}
	
	public String getRLong() {
		return RLong;
	}

	public void setRLong(String rLong) {
		RLong = rLong;
	}
	
	public String getRLong1() {
		return RLong1;
	}
	
	public void setRLong1(String rLong1) {
		RLong1 = rLong1;
	}
	
	public String getRLongBu() {
		return RLongBu;
	}
	
	public void setRLongBu(String rLongBu) {
		RLongBu = rLongBu;
	}
	
	public String getRLongOfUsing() {
		return RLongOfUsing;
	}

	public void setRLongOfUsing(String rLongOfUsing) {
		RLongOfUsing = rLongOfUsing;
	}

	public boolean getIsFinish() {
		return IsFinish;
	}

	/**
	 * Nothing in this class sets IsFinish from calcProgress; the flag changes only when this
	 * setter is called.
	 */
	public void setIsFinish(boolean isFinish) {
		IsFinish = isFinish;
	}

	public double getTime() {
		return Time;
	}

	public void setTime(double value) {
		Time = value;
	}
	
	public String getIsDel() {
		return IsDel;
	}

	public void setIsDel(String isDel) {
		IsDel = isDel;
	}

	public String getPic() {
		return Pic;
	}

	public void setPic(String pic) {
		Pic = pic;
	}

	public String getStudyLanguageTypeId() {
		return StudyLanguageTypeId;
	}

	public void setStudyLanguageTypeId(String studyLanguageTypeId) {
		StudyLanguageTypeId = studyLanguageTypeId;
	}

	public String getUploaddate() {
		return Uploaddate;
	}

	public void setUploaddate(String uploaddate) {
		Uploaddate = uploaddate;
	}

	/**
	 * Returns LetvUU's initial value until setLetvUU replaces it, so the result is non-null unless
	 * null is set explicitly.
	 */
	public String getLetvUU() {
		return LetvUU;
	}

	public void setLetvUU(String letvUU) {
		LetvUU = letvUU;
	}

	/**
	 * Gives learned time over the duration held in LearnTypeOfUsing. Time is truncated to an int
	 * first, so with LearnTypeOfUsing 600 and Time 450.9 the result is 450 / 600 = 0.75. The ratio
	 * is not capped: Time 900 against 600 yields 1.5.
	 */
	public double calcProgress() {
		//使用的轮次对应的学习时长
		int min_time = getLearnTypeOfUsing();
		
		//已学习时长
		int min_cur_time = (int) getTime();
		
		//计算出占用的比例		
		double rn = 0;
		// Only a positive duration is divided, so zero or negative gives 0. Without this check,
		// 450 / 0 in double arithmetic would give Infinity and 0 / 0 would give NaN; neither
		// throws.
		if (min_time > 0) {
			rn = (double) min_cur_time / min_time;
		}
		
		return rn;
	}
}
