/*
 * Builds the crop result receiver that CropFragment creates lazily, attaching a listener whose
 * error branch shows a toast and whose URI branch does nothing.
 */
package app.crop;

import android.net.Uri;

import app.result.CommonUtilKt;

import com.steelkiwi.cropiwa.image.CropIwaResultReceiver;

import kotlin.jvm.functions.Function0;

/**
 * 创建裁剪结果接收器
 */
public final class ReceiverFactory implements Function0<CropIwaResultReceiver> {
    public static final ReceiverFactory INSTANCE = new ReceiverFactory();

    @Override
    public final CropIwaResultReceiver invoke() {
        CropIwaResultReceiver receiver = new CropIwaResultReceiver();
        receiver.a(new CropIwaResultReceiver.a() {
            @Override
            public void a(Throwable e) {
                // Any error delivered here only shows this toast; nothing else is done with it.
                CommonUtilKt.showToast("请放大图片以充满裁剪框");
            }

            @Override
            public void a(Uri uri) {
            }
        });
        return receiver;
    }
}
