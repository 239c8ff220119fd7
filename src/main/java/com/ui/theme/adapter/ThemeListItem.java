/*
 * Turns a post into a theme entry: init keeps the post, then derives the theme download URL, a
 * required version, preview image URLs and a creator name from the post's attachments and tags.
 * init returns false for a null post, for a post with no attachment whose MIME type ends in
 * cmlbackup, or for one whose version exceeds CommonManager.s_AppCode. The derived fields are only
 * filled in when init returns true.
 */
package com.ui.theme.adapter;

import com.manager.CommonManager;
import com.net.wp.object.Attachment;
import com.net.wp.object.Post;
import com.net.wp.object.Tag;

import java.util.ArrayList;

public class ThemeListItem {
	public Post mPost = null;
	public String mImageUrl = null;
	public ArrayList<String> mImageUrls = new ArrayList<String>();
	public String mThemeUrl = null;
	public String mCreator = null;
	public int mVersion = 0;
	public boolean mIsLikeVote = false;

	private final static String TAG_CREATOR_START_WITH = "creator:";
	private final static String TAG_VERSION_START_WITH = "version:";
	private final static int TAG_CREATOR_START_LENGTH = TAG_CREATOR_START_WITH.length();
	private final static int TAG_VERSION_START_LENGTH = TAG_VERSION_START_WITH.length();

	/**
	 * mPost is set before any check, because the helpers read it; a rejected item can therefore
	 * still hold the post.
	 */
	public boolean init(Post aPost) {
		if (aPost != null) {
			mPost = aPost;
			mThemeUrl = getThemeUrl();
			if (mThemeUrl == null) {
				return false;
			}
			mVersion = getVersion();
			if (mVersion > CommonManager.s_AppCode) {
				return false;
			}
			mImageUrls = getImageUrls();
			// The first preview is the one shown in the list; with none, the image URL is the
			// empty string rather than null.
			if (mImageUrls.size() > 0) {
				mImageUrl = mImageUrls.get(0);
			} else {
				mImageUrl = "";
			}
			mCreator = getCreator();
			return true;
		}
		return false;
	}

	/**
	 * Hashes id, date and excerpt joined together, and needs mPost set; a negative hash is written
	 * as m plus its magnitude, so -42 gives download_m42.cmlbackup and 42 gives
	 * download_42.cmlbackup.
	 */
	public String getDownloadFileName() {
		String str = mPost.id + mPost.date + mPost.excerpt;
		int hashcode = str.hashCode();
		if (hashcode < 0) {
			return "download_m" + (hashcode * -1) + ".cmlbackup";
		} else {
			return "download_" + hashcode + ".cmlbackup";
		}
	}

	/**
	 * Returns the text after creator: in the first tag that starts with it, or - when there is no
	 * such tag or that tag has nothing after the prefix.
	 */
	private String getCreator() {
		String result = "-";
		if (mPost.tags != null) {
			for (Tag tag : mPost.tags) {
				// only the first creator tag counts
				if (tag.title.startsWith(TAG_CREATOR_START_WITH)) {
					String creator = tag.title.substring(TAG_CREATOR_START_LENGTH);
					if (creator != null && creator.length() > 0) {
						return creator;
					}
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Takes the number after version: in the first such tag; with no tags, no such tag or a
	 * non-numeric value the result is 116, so version:abc yields 116 and version:120 yields 120.
	 */
	private int getVersion() {
		if (mPost.tags != null) {
			int result = 116;
			for (Tag tag : mPost.tags) {
				if (tag.title.startsWith(TAG_VERSION_START_WITH)) {
					String version = tag.title.substring(TAG_VERSION_START_LENGTH);
					try {
						result = Integer.parseInt(version);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					break;
				}
			}
			return result;
		}
		return 116;
	}

	/**
	 * The first attachment whose MIME type ends in cmlbackup wins; null marks the post as not a
	 * theme.
	 */
	private String getThemeUrl() {
		if (mPost.attachments != null) {
			for (Attachment attachment : mPost.attachments) {
				if (attachment.mime_type.endsWith("cmlbackup")) {
					return attachment.url;
				}
			}
		}
		return null;
	}

	private ArrayList<String> getImageUrls() {
		ArrayList<String> result = new ArrayList<String>();
		if (mPost.attachments != null) {
			for (Attachment attachment : mPost.attachments) {
				// Each image attachment adds at most one URL, taking medium first, then full,
				// thumbnail and large; an attachment with none of these sizes is skipped.
				if (attachment.mime_type.startsWith("image")
						&& attachment.images != null) {
					if (attachment.images.medium != null) {
						result.add(attachment.images.medium.url);
					} else if (attachment.images.full != null) {
						result.add(attachment.images.full.url);
					} else if (attachment.images.thumbnail != null) {
						result.add(attachment.images.thumbnail.url);
					} else if (attachment.images.large != null) {
						result.add(attachment.images.large.url);
					}
				}
			}
		}
		return result;
	}
}
