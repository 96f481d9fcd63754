package com.evletec.recording;

// 확인 실행 이벤트 콜백 기능 선언
public interface ConfirmListener {
    /**
     * Two outcomes of a confirmation: onConfirm on accept, onCancel on dismiss.
     */
    void onConfirm();
    void onCancel();
}
