package com.facebook.share.model;

/**
 * Stand-in for Facebook's app invite content: the app link and the preview image.
 */
public class AppInviteContent {
	public final String applinkUrl;
	public final String previewImageUrl;

	AppInviteContent(Builder b) {
		applinkUrl = b.mApplinkUrl;
		previewImageUrl = b.mPreviewImageUrl;
	}

	public static class Builder {
		String mApplinkUrl;
		String mPreviewImageUrl;

		public Builder setApplinkUrl(String url) {
			mApplinkUrl = url;
			return this;
		}

		public Builder setPreviewImageUrl(String url) {
			mPreviewImageUrl = url;
			return this;
		}

		public AppInviteContent build() {
			return new AppInviteContent(this);
		}
	}
}
