package com.evletec.recording;

import android.view.View;
import android.widget.ImageView;

// 아이템 선택 버튼 클릭 리스너 정의
class CheckClickListener implements View.OnClickListener {
    final CallLogAdapter owner;
    CheckClickListener(CallLogAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v)
    {
        // The tag is the CallRecord set in bindItemView. The flag and icon change in place; the
        // adapter is not notified.
        ImageView checkImage = (ImageView) v;
        CallRecord curItem = (CallRecord) v.getTag();

        if(curItem.selected)
        {
            // 아이템 선택 해제 설정 수행
            curItem.selected = false;

            // 이미지 변경 수행
            checkImage.setImageResource(R.drawable.uncheck);
        }
        else
        {
            // 아이템 선택 설정 수행
            curItem.selected = true;

            // 이미지 변경 수행
            checkImage.setImageResource(R.drawable.check);
        }

        if (owner.listener != null)
            owner.listener.onItemChecked(curItem);
    }
}
