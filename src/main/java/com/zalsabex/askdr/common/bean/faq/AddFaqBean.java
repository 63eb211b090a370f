package com.zalsabex.askdr.common.bean.faq;

import java.io.Serializable;
import java.util.List;

/**
 * A question (答疑) being added or recorded: its title, reference answer, illnesses and, once saved,
 * its id.
 */
public class AddFaqBean implements Serializable {

	/**
	 * Set only once the question has been saved; the title, reference answer and illness ids are
	 * what the caller fills in.
	 */
	private String faqId;
	private String questionTitle;
	private String referenceAnswer;
	private List<String> illnessIds;

	public String getFaqId() {
		return faqId;
	}

	public void setFaqId(String faqId) {
		this.faqId = faqId;
	}

	public String getQuestionTitle() {
		return questionTitle;
	}

	public void setQuestionTitle(String questionTitle) {
		this.questionTitle = questionTitle;
	}

	public String getReferenceAnswer() {
		return referenceAnswer;
	}

	public void setReferenceAnswer(String referenceAnswer) {
		this.referenceAnswer = referenceAnswer;
	}

	public List<String> getIllnessIds() {
		return illnessIds;
	}

	/**
	 * The list is stored as given, so later changes by the caller show up in this bean.
	 */
	public void setIllnessIds(List<String> illnessIds) {
		this.illnessIds = illnessIds;
	}
}
