/*
 * Serializable holder for one Comment, the full comment list and a show-more flag.
 */
package com.dradevik.user.ui.bean;

import java.io.Serializable;
import java.util.List;

public class TempCommentBean implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public Comment mComment;
	
	public List<Comment> mAllComments;
	
	public boolean isShowMore;

}
