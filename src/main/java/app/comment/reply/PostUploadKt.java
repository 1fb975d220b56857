/*
 * Turns a post's picked images, audio and videos into upload descriptors: remote paths of the form
 * prefix/yyyyMMdd/hash+extension, comma-joined metadata strings, and maps from each local file
 * path to its remote path. buildImageUploadParams walks the images once and fills five buffers of
 * TextBuffers so that slot i in each describes image i. It calls createThumbnail for images whose
 * source is not 1 and that have a side of at least 4096 pixels. buildAudioUploadParams and
 * buildVideoUploadParams name a single audio file and a list of videos in the same way.
 * isGalleryOnly and isTextOnlyPost classify a GalleryGroup by which of its parts are empty.
 */
package app.comment.reply;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.text.TextUtils;

import app.common.CollectionUtil;
import app.common.FileTypeDetector;
import app.result.CommonUtilKt;
import app.storage.StoragePaths;
import app.viewmodel.GalleryGroup;
import app.viewmodel.ReportData;
import app.viewmodel.TextBuffers;
import app.viewmodel.TrackInfo;

import im.priredor.topnews.activities.common.UserPreference;
import im.priredor.topnews.repository.def.CustomGalleryBean;

import kotlin.text.StringsKt;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public final class PostUploadKt {

    /**
     * True only when the summary is empty, there are no videos and every image has source 1; a
     * null or empty image list passes the image check, and the title is never looked at.
     */
    public static final boolean isGalleryOnly(GalleryGroup postResource) {
        Iterable<? extends CustomGalleryBean> images = postResource.getImages();
        boolean isImagesFromGallery = true;
        if (images != null) {
            for (CustomGalleryBean bean : images) {
                if (bean.source != 1) {
                    isImagesFromGallery = false;
                }
            }
        }
        return TextUtils.isEmpty(postResource.getSummary()) && CollectionUtil.isNullOrEmpty(postResource.getVideos())
                && isImagesFromGallery;
    }

    /**
     * Needs a non-empty title while summary, images and videos are all empty or null.
     */
    public static final boolean isTextOnlyPost(GalleryGroup postResource) {
        return !TextUtils.isEmpty(postResource.getTitle())
                && TextUtils.isEmpty(postResource.getSummary())
                && CollectionUtil.isNullOrEmpty(postResource.getImages())
                && CollectionUtil.isNullOrEmpty(postResource.getVideos());
    }

    /**
     * Picks a target box and a decode sample size from the aspect ratio, decodes the file, rotates
     * it by orientation, center-crops it to the box, writes a PNG to thumb and returns the remote
     * path; any listSize other than 1 gets a 500x500 box.
     */
    public static final String createThumbnail(CustomGalleryBean it, int listSize, String thumb, int orientation) throws IOException {
        int width = it.width;
        int height = it.height;
        float scaleType = (float) width / height;
        int maxWidth = 400;
        int outHeight = 200;
        int inSampleSize;
        // With several images, a 6000x4500 picture gets a sample size of min(12, 9) = 9.
        if (listSize != 1) {
            maxWidth = 500;
            outHeight = 500;
            inSampleSize = Math.min(width / maxWidth, height / outHeight);
        } else if (scaleType < 0.5f) {
            maxWidth = 400;
            outHeight = 800;
            inSampleSize = width / maxWidth;
        } else if (scaleType > 3) {
            maxWidth = 600;
            outHeight = 200;
            inSampleSize = height / outHeight;
        } else {
            maxWidth = 600;
            outHeight = 600;
            inSampleSize = Math.min(width / maxWidth, height / outHeight);
        }
        Bitmap inBitmap;
        try {
            inBitmap = CommonUtilKt.decodeSampledBitmap(it.sdcardPath, inSampleSize);
        } catch (IOException e) {
            e.printStackTrace();
            inBitmap = null;
        }
        // A sampled decode that throws or yields nothing falls back to a full-size decode of the
        // same file.
        if (inBitmap == null) {
            inBitmap = BitmapFactory.decodeFile(
                    it.sdcardPath
            );
        }
        // OPTIONS_RECYCLE_INPUT lets extractThumbnail recycle the rotated bitmap, so only
        // newBitmap is recycled here, after it has been saved.
        Bitmap newBitmap = ThumbnailUtils.extractThumbnail(
                inBitmap != null ? CommonUtilKt.rotateBitmap(inBitmap, orientation) : null,
                maxWidth, outHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        CommonUtilKt.saveBitmapAsPng(newBitmap, thumb);
        newBitmap.recycle();
        // When called from buildImageUploadParams, thumb is cacheDir/hash, so the returned path
        // ends in that hash plus .png.
        String name = new File(thumb).getName();
        String extension = CommonUtilKt.getFileExtension(it.sdcardPath);
        // The file name comes from thumb and the extension is always ".png", matching the saved
        // format. The date uses the device time zone.
        return "kk/upload/thumb/" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + '/' + name
                + ".png";
    }

    /**
     * Head gets the remote path (sdcardPath for source 1), foot gets the thumbnail path
     * (sdcardPath for source 1), body gets WxH, tail gets the size and builder gets the type, each
     * entry followed by a comma; parameterMap pairs local paths with remote paths, and the beans'
     * width and height may be rewritten.
     */
    public static final TextBuffers buildImageUploadParams(List<? extends CustomGalleryBean> images) throws IOException {
        TextBuffers textBuffers = new TextBuffers();
        if (images != null) {
            int index = 0;
            for (CustomGalleryBean item : images) {
                // The hash input joins current time, user id, loop index and local path, so two
                // images handled in the same millisecond still get different names through the
                // index.
                String md5 = CommonUtilKt.md5(String.valueOf(System.currentTimeMillis()) + UserPreference.INSTANCE.getUserId()
                        + index + item.sdcardPath);
                String extension = CommonUtilKt.getFileExtension(item.sdcardPath);
                String uploadPath = "kk/upload/" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + '/'
                        + md5 + (extension == null ? ".png" : extension);
                String thumb;
                if (item.source != 1) {
                    //将md5作为缩略图名字
                    thumb = StoragePaths.getCacheDir().getAbsolutePath() + File.separator + md5;
                } else {
                    thumb = item.thumbPath;
                }

                // A zero width or height triggers a bounds-only decode; outWidth and outHeight are
                // -1 when the file can't be decoded, which Math.max turns into 0, and the result
                // is written back into the caller's bean.
                if (item.width == 0 || item.height == 0) {
                    BitmapFactory.Options dimen = new BitmapFactory.Options();
                    dimen.inJustDecodeBounds = true;
                    try {
                        BitmapFactory.decodeFile(item.sdcardPath, dimen);
                    } catch (Exception e) {
                        //忽略
                    }
                    // 只解码边界时不返回 Bitmap，尺寸从 outWidth/outHeight 读取
                    item.height = Math.max(dimen.outHeight, 0);
                    item.width = Math.max(dimen.outWidth, 0);
                }

                int orientation = CommonUtilKt.readPictureDegree(item.sdcardPath);
                // For 90 or 270 degrees the sizes are swapped so they describe the image as
                // displayed, and createThumbnail later rotates the pixels by the same angle.
                if (orientation == 90 || orientation == 270) {
                    int temp = item.width;
                    item.width = item.height;
                    item.height = temp;
                }


                if (item.source == 1) {
                    textBuffers.getFootBuffer()
                            .append(item.sdcardPath).append(",");
                } else {
                    //宽或高不小于4096时才生成缩略图，图小则不生成
                    boolean needThumb = !(item.width < 4096 && item.height < 4096);
                    String shortThumb;
                    if (needThumb) {
                        shortThumb = createThumbnail(item, images.size(), thumb, orientation);
                    } else {
                        shortThumb = null;
                    }

                    if (shortThumb != null) {
                        // Maps the local cache file for the thumbnail to its remote path, next to
                        // the image mapping added below.
                        textBuffers.getParameterMap().put(thumb, shortThumb);
                        textBuffers.getFootBuffer()
                                .append(shortThumb);
                    }

                    // The comma is added even when no thumbnail was made, keeping foot's slots
                    // aligned; e.g. two images where only the second reaches 4096 pixels end,
                    // after trimming, as "," followed by that thumbnail's path.
                    textBuffers.getFootBuffer()
                            .append(",");

                }

                if (item.source == 1) {
                    textBuffers.getHeadBuffer()
                            .append(item.sdcardPath).append(",");
                } else {
                    textBuffers.getHeadBuffer()
                            .append(uploadPath).append(",");
                }

                textBuffers.getBodyBuffer()
                        .append(item.width).append("x").append(item.height) //width * height
                        .append(",");

                textBuffers.getTailBuffer()
                        .append(item.size)
                        .append(",");

                // getImageType reports GIF for source 1 and otherwise asks FileTypeDetector about
                // the file.
                textBuffers.getBuilder().append(getImageType(item)).append(",");

                if (item.source != 1) {
                    textBuffers.getParameterMap().put(item.sdcardPath, uploadPath);
                }
                index++;
            }
        }

        // Only head, builder and foot lose their final comma here; body and tail keep theirs.
        if (!TextUtils.isEmpty(textBuffers.getHeadBuffer()))
            if (StringsKt.endsWith(textBuffers.getHeadBuffer(), ",", false))
                textBuffers.getHeadBuffer()
                        .deleteCharAt(textBuffers.getHeadBuffer().length() - 1);

        if (textBuffers.getBuilder().length() > 0)
            if (StringsKt.endsWith(textBuffers.getBuilder(), ",", false))
                textBuffers.getBuilder()
                        .deleteCharAt(textBuffers.getBuilder().length() - 1);

        if (!TextUtils.isEmpty(textBuffers.getFootBuffer()))
            if (StringsKt.endsWith(textBuffers.getFootBuffer(), ",", false))
                textBuffers.getFootBuffer()
                        .deleteCharAt(textBuffers.getFootBuffer().length() - 1);



        return textBuffers;
    }

    public static final String getImageType(CustomGalleryBean image) {
        return image.source != 1
                ? FileTypeDetector.instance.detectType(new File(image.sdcardPath))
                : FileTypeDetector.FileType.GIF.getType();
    }

    /**
     * A null path leaves the text unset and params empty, while an empty string still gets a name;
     * the duration field receives CommonUtilKt.getFileSize of the file, or 0 for a null or empty
     * path, and the name falls back to .wav when there is no extension.
     */
    public static final TrackInfo buildAudioUploadParams(String audioPath) {
        TrackInfo trackInfo = new TrackInfo();
        if (audioPath != null) {
            String md5 = CommonUtilKt.md5(String.valueOf(System.currentTimeMillis()) + UserPreference.INSTANCE.getUserId()
                    + audioPath);
            String extension = CommonUtilKt.getFileExtension(audioPath);
            trackInfo.setText("kk/upload/" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + '/'
                    + md5 + (extension == null ? ".wav" : extension));
            trackInfo.getParams().put(audioPath, trackInfo.getText());
        }
        trackInfo.setDuration(TextUtils.isEmpty(audioPath) ? 0L :
                CommonUtilKt.getFileSize(new File(audioPath)));

        return trackInfo;
    }


    /**
     * Video paths start with the caller's filePath, which is joined directly to the date and so
     * needs its own trailing separator, while thumbnails always go under kk/upload/; the buffers
     * get no separators between videos, and setTime keeps only the last item's dur.
     */
    public static final ReportData buildVideoUploadParams(List<? extends CustomGalleryBean> videos, String filePath) {
        ReportData textBuffers = new ReportData();
        if (videos != null) {
            int index = 0;
            for (CustomGalleryBean item : videos) {
                // A Random seeded with the same millisecond returns the same number, so within one
                // call the index and path are what keep names apart.
                String md5 = CommonUtilKt.md5(String.valueOf(new Random(System.currentTimeMillis()).nextInt()) + index
                        + item.sdcardPath);
                String extension = CommonUtilKt.getFileExtension(item.sdcardPath);
                String uploadPath = filePath + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + '/'
                        + md5 + (extension == null ? ".mp4" : extension);
                String thumbmd5 = CommonUtilKt.md5(String.valueOf(new Random(System.currentTimeMillis()).nextInt()) + index
                        + item.thumbPath);
                String thumbExtension = CommonUtilKt.getFileExtension(item.thumbPath);
                String uploadThumbPath = "kk/upload/" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date())
                        + '/' + thumbmd5 + (thumbExtension == null ? ".png" : thumbExtension);
                textBuffers.getFirstBuffer().append(uploadPath);
                textBuffers.getSecondBuffer().append(item.width).append("x").append(item.height);
                textBuffers.getThirdBuffer().append(item.size);
                textBuffers.setTime(item.dur);
                textBuffers.getFourthBuffer().append(uploadThumbPath);
                // Headers pair both the video file and its thumbnail file with their remote paths.
                textBuffers.getHeaders().put(item.sdcardPath, uploadPath);
                textBuffers.getHeaders().put(item.thumbPath, uploadThumbPath);
                index++;
            }
        }
        return textBuffers;
    }
}
