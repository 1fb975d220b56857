/*
 * Immutable holder that pairs a title and summary with separate lists of image and video gallery
 * items.
 */
package app.viewmodel;

import im.priredor.topnews.repository.def.CustomGalleryBean;

import java.util.List;

public final class GalleryGroup {
	public final String title;
	public final String summary;
	public final List<CustomGalleryBean> images;
	public final List<CustomGalleryBean> videos;

	public GalleryGroup(String title, String summary, List<? extends CustomGalleryBean> images, List<? extends CustomGalleryBean> videos) {
		this.title = title;
		this.summary = summary;
		// The wildcard lists are cast to the concrete element type and stored by reference, so
		// later changes to the caller's lists show through.
		this.images = (List<CustomGalleryBean>) images;
		this.videos = (List<CustomGalleryBean>) videos;
	}

	public final String getTitle() {
		return title;
	}

	public final List<CustomGalleryBean> getImages() {
		return images;
	}

	public final List<CustomGalleryBean> getVideos() {
		return videos;
	}

	public final String getSummary() {
		return summary;
	}
}
