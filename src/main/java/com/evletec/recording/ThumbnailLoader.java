package com.evletec.recording;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.ArrayMap;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

// 썸네일 백그라운드 스레드 작업 클래스 정의
class ThumbnailLoader extends AsyncTask<Contact, Void, Bitmap> {
    // 콘텍스트
    private Context context = null;
    // 회원 정보 객체
    private Contact item = null;
    // 이미지 뷰 레퍼런스 객체
    private final WeakReference imageRef;

    // 썸네일 캐시 자료 구조
    private ArrayMap cache;

    // 클래스 생성자
    public ThumbnailLoader(ImageView imgView, ArrayMap cache)
    {
        // 캐시 설정 저장
        this.cache = cache;

        // 콘텍스트 저장 수행
        context = imgView.getContext();
        // Weakly held so a pending task does not keep a scrolled-away row's view alive.
        imageRef = new WeakReference(imgView);
    }

    // 비동기 이미지 작업 수행
    protected Bitmap loadThumbnail(Contact... items) {
        Bitmap bm = null;
        item = items[0];
        if(item != null) {
            // 연락처별 썸네일 정보 획득
            bm = ContactLoader.loadContactPhoto(context, item);
            if (bm != null) {
                // 캐시에 아이템 저장
                if(cache.size() < 100) {
                    cache.put(item.index, bm);
                }

                // 사진 있음 상태 표시
                item.status = 1;
            } else
                // 사진 없음 상태 표시
                item.status = 0;
        }

        return bm;
    }

    // 썸네일 이미지 설정 작업 수행
    protected void showThumbnail(Bitmap result) {
        // 태스크 취소 여부 체크 수행
        if (isCancelled()) {
            result = null;
        }

        // 비동기 자료 출력 작업 수행
        if (result != null) {
            final ImageView imgView = (ImageView) imageRef.get();
            if (imgView != null) {
                imgView.setImageBitmap(result);
            }
        }
    }

    @Override
    protected Bitmap doInBackground(Contact... items) {
        return loadThumbnail(items);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        showThumbnail(result);
    }
}
