package com.evletec.recording;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.Locale;

// 통화 로그 목록 출력 어댑터 정의 클래스
public class CallLogAdapter extends RecyclerView.Adapter implements PlaybackListener {

    // 출력 항목 리스트
    CallRecordList logs;

    // 연락처 로더 모듈
    private ContactLoader contacts;

    // 재생 컨트롤 모듈
    private PlaybackController player;

    // 재생 중인 오디오 항목
    CallRecord playingItem = null;

    // 이벤트 리스너
    RecordingListListener listener = null;

    // 현재 항목 펼쳐진 위치값
    int selectedPosition = -1;

    // 현재 항목 선택할 예정 위치값
    private int pendingPosition = -1;

    // 자동 삭제 대기 시간 변수
    int callDuration;

    private LinearLayoutManager layoutManager;
    // 현 선택 구성값
    private String language;

    // 썸네일 캐시 자료구조
    private ArrayMap thumbnailCache = new ArrayMap();

    // 클래스 생성자
    public CallLogAdapter(RecordingListListener listener, LinearLayoutManager layoutManager) {
        // logs, contacts, player and language stay null until setup(); getItemCount returns 0
        // until then, so no row is bound early.
        this.layoutManager = layoutManager;
        this.listener = listener;
    }

    // 뷰 리스트 항목 플립 애니메이션 수행
    private void flipItemLayout(RecordViewHolder holder, CallRecord item) {
        // 상태 구성값 획득
        int state = item.state;

        // 요청 항목 획득
        View itemLayout = holder.itemView.findViewById(R.id.itemLayout);
        View playLayout = holder.itemView.findViewById(R.id.playLayout);

        // 플립 애니메이션 요소 선언
        FlipAnimation flipAnimation;

        // State 1 flips to the playback face, any other state back to the summary face; the target
        // face is bound before the animation starts.
        if(state == 1) {
            // 플레이 레이아웃 플립 항목 바인드 수행
            bindPlayView(holder, item);

            flipAnimation = new FlipAnimation(itemLayout, playLayout);
        }
        else {
            // 아이템 레이아웃 플립 항목 바인드 수행
            bindItemView(holder, item);

            flipAnimation = new FlipAnimation(playLayout, itemLayout);
        }

        // 기존 애니메이션 해제 수행
        if (holder.itemView.getAnimation() != null) {
            holder.itemView.clearAnimation();
        }

        // 계산된 애니메이션 출력값으로 실행 수행
        holder.itemView.startAnimation(flipAnimation);
    }

    // 항목 재생 수행
    void setPlayingItem(CallRecord item, boolean pending) {
        // Toggles state 0 (summary) and 1 (playback); null does nothing. pending true routes the
        // flip through pendingPosition instead of selectedPosition.
        if(item != null) {
            // 날짜 항목인 경우 다음 작업 중단
            if(item.state == 2)
                return;

            // 지정된 재생 대상 진행 작업 수행
            int position = logs.indexOf(item);

            // 시각 항목 설정 수행
            if (item.state == 0) {
                // 재생 대기 항목 설정
                item.state = 1;

                // 재생 항목 설정
                playingItem = item;
            }
            else if (item.state == 1) {
                // 보관 대기 항목 설정
                item.state = 0;

                // 재생 항목 해제
                if(player != null) {
                    // The listener gets the playing row's index before playingItem is cleared
                    // below.
                    player.stop();
                    if (listener != null) {
                        // 재생 중지 이벤트 전송
                        listener.onVolumeToggled(logs.indexOf(playingItem), false);
                    }
                }
                playingItem = null;
            }

            // 요청 항목 변경 작업 수행
            int firstPos = layoutManager.findFirstVisibleItemPosition();
            int lastPos = layoutManager.findLastVisibleItemPosition();
            // Offscreen rows are not notified; their next bind reads item.state and shows the
            // matching face without a flip.
            if(position >= firstPos && position <= lastPos) {
                // 항목 업데이트 수행
                if(pending == true) {
                    pendingPosition = position;
                }
                else {
                    // 항목 업데이트 수행
                    selectedPosition = position;
                }
                this.notifyItemChanged(position);
            }
        }
    }

    // 대기중인 재생 항목 취소 수행
    // 리턴값 : 재생 취소된 항목 위치값
    public int clearPlaying() {
        // Returns -1 when nothing was playing; the item's state field is not changed here.
        int pos = -1;

        // 재생 항목 정보 획득되어있는 경우 시각 업데이트 수행
        if(playingItem != null) {
            // 재생 항목 제거
            pos = logs.indexOf(playingItem);

            // 재생 중지 작업 수행
            if(player != null) {
                player.stop();
            }

            playingItem = null;

            // 콜백 리스너 전달 있을 경우
            if(listener != null) {
                // 재생 중지 이벤트 전송
                listener.onVolumeToggled(pos, false);
            }
        }

        return pos;
    }

    // 현재 오디오 재생여부 체크
    // 리턴값: 현재 오디오 재생 여부 값
    public boolean isPlaying() {
        // Does not ask the player whether audio is actually running.
        boolean playing = false;

        // 재생 중 시각 요소 제어 수행
        if(playingItem != null) {
            if (player != null) {
                playing = true;
            }
        }

        return playing;
    }

    // 항목 주어진 제스처별 적용 레이아웃 바인드 수행
    private void bindItemView(RecordViewHolder holder, CallRecord item) {
        // 선택 상태 구성값 설정 수행
        if(item.selected) {
            holder.checkIcon.setImageResource(R.drawable.check);
        }
        else {
            // 선택 해제
            holder.checkIcon.setImageResource(R.drawable.uncheck);
        }

        // 선택 클릭 이벤트 설정 수행
        holder.checkIcon.setTag(item);
        // Holders are recycled, so the tag is reset each bind; the listener reads the record from
        // the tag.
        holder.checkIcon.setOnClickListener(new CheckClickListener(this));

        // 전달값 변수 획득
        Contact contact = contacts.findContact(item.number);

        // 상대방 이름 구성값 설정 수행
        if(contact != null && contact.name != null && contact.name.length() > 0) {
            // 이름 셋업
            holder.name.setText(contact.name);
        }
        else {
            // 미등록 번호 설정
            if(item.number != null) {
                // 전화번호 구성 문자열 설정
                String number = FormatUtils.formatPhoneNumber(holder.name.getContext(), item.number);
                holder.name.setText(number);
            }
            else {
                holder.name.setText("");
            }
        }

        // 썸네일 로딩 태스크 취소 수행
        if(holder.loadTask != null) {
            // Cancelled so a load started for this holder's previous contact does not draw over
            // this row.
            holder.loadTask.cancel(true);
            holder.loadTask = null;
        }

        // 사진 표시 수행
        if (contact == null || contact.status == 0) {
            // 기본 사진 표시 수행
            holder.photo.setImageResource(R.drawable.photo);
        }
        else {
            // Status 0 means no photo was found, so no lookup is made. The cache is keyed by
            // contact.index and capped at 100 bitmaps.
            Bitmap bm = (Bitmap) thumbnailCache.get(contact.index);
            if(bm == null) {
                holder.photo.setImageResource(R.drawable.photo);
                holder.loadTask = new ThumbnailLoader(holder.photo, thumbnailCache);
                holder.loadTask.execute(contact);
            }
            else {
                // 캐시된 비트맵 표시 수행
                holder.photo.setImageBitmap(bm);
            }
        }


        // 현 콜 타입 구분 처리 수행
        if (item.callType == 0) {
            // Only language "ko" selects the Korean icons.
            if(language.equals("ko")) {
                // 한국어 구성값 아이콘 표시
                holder.callTypeIcon.setImageResource(R.drawable.call_in_kr);
            }
            else {
                // 영어 구성값 아이콘 표시
                holder.callTypeIcon.setImageResource(R.drawable.call_in);
            }
        } else if (item.callType == 1) {
            if(language.equals("ko")) {
                // 한국어 구성값 아이콘 표시
                holder.callTypeIcon.setImageResource(R.drawable.call_out_kr);
            }
            else {
                // 영어 구성값 아이콘 표시
                holder.callTypeIcon.setImageResource(R.drawable.call_out);
            }
        }

        // 콜 시간 업데이트 작업 수행
        String timeString = FormatUtils.formatRelativeTime(holder.time.getContext(),
                item.timestamp, 3, 0);
        if(timeString == null) {
            timeString = "";
        }
        holder.time.setText(timeString);

        // 콜 기간 표시 수행
        String durationString = "(";
        // duration is in milliseconds; e.g. 75500 ms becomes 75 s and shows "(01:15)".
        durationString += FormatUtils.formatTimecode(null,
                item.duration / 1000);
        durationString += ")";
        holder.duration.setText(durationString);

        // 잠금 상태 아이콘 설정 수행
        if (item.lockFlag == 0) {
            // 잠금해제 조건 획득
            long unlockDelayTime = FileUtils.getExpiryDelay(item.timestamp,
                    callDuration);

            // A negative delay selects the expire icon; callDuration is the raw setting code read
            // in setup().
            if(unlockDelayTime < 0) {
                // 유효 삭제 항목 아이콘 설정 수행
                holder.lockIcon.setImageResource(R.drawable.expire);
            }
            else {
                // 일반 잠금해제 항목 아이콘 설정 수행
                holder.lockIcon.setImageResource(R.drawable.play_unlock);
            }
        } else {
            holder.lockIcon.setImageResource(R.drawable.play_lock);
        }

        // 잠금 버튼 클릭 알림 설정 수행
        holder.lockIcon.setTag(item);
        holder.lockIcon.setOnClickListener(new LockToggleListener(this));
    }

    // 항목 주어진 제스처별 적용 레이아웃 바인드 수행
    private void bindPlayView(RecordViewHolder holder, final CallRecord item) {
        // 콘텍스트 저장 수행
        Context context = holder.playIcon.getContext();

        // A missing file only shows a toast; the playback face is still bound.
        boolean result = false;
        // 녹음 파일 존재 여부 검사 수행
        if (item != null) {
            if(item.filePath != null) {
                result = FileUtils.fileExists(item.filePath);
            }
        }

        if (!result) {
            // 파일 오류 알림 작업 수행
            Toast.makeText(context, context.getResources().getString(R.string.rec_error),
                    Toast.LENGTH_SHORT).show();
        }

        // 선택 텍스트 항목 초기값 설정 수행 (00:00)
        holder.playTime.setText("00:00");

        // 전체 재생 시간 표시 설정 수행
        String playmax = FormatUtils.formatTimecode("", item.duration / 1000);
        holder.playMax.setText(playmax);

        // 재생 항목 되돌리기 아이콘 클릭 동작 설정 수행
        holder.revertIcon.setOnClickListener(new ClearSelectionListener(this));

        // 오디오 재생 설정 수행
        if(!player.isPlaying()) {
            // 플레이어 초기 바인드 설정 수행
            player.bindTrack(holder.playIcon, holder.playTime, holder.seekBar, item);

            // 이벤트 콜백 이벤트 전송 수행
            if(listener != null) {
                // 재생 시작 상태 전달
                listener.onVolumeToggled(holder.getAdapterPosition(), true);
            }
        }
        else {
            // 플레이어 부분 바인드 설정 수행
            player.bindViews(holder.playIcon, holder.playTime, holder.seekBar);
        }
    }

    // 주어진 날짜별 항목 바인드 수행
    private void bindDayView(RecordViewHolder holder, final CallRecord item) {
        // 콘텍스트 저장 수행
        Context context = holder.itemView.getContext();

        // 날짜 정보 출력 수행
        String dateStr = FormatUtils.formatDate(context, item.timestamp);
        holder.dayLabel.setText(dateStr);

        // 날짜 항목 레이아웃 사이즈 셋업 수행
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // All rows share one layout, so the height is reset on every header bind.
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.itemView.setLayoutParams(params);
    }

    // 항목 개수 반환
    @Override
    public int getItemCount() {
        return logs != null ? logs.size() : 0;
    }

    // 항목 구성 초기화 수행
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 레이아웃 로드 수행
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_log_list, parent, false);

        // One view type: every holder carries all three faces, and onBindViewHolder picks one by
        // visibility.
        RecordViewHolder holder = null;
        if(view != null) {
            // 리스트 아이템 뷰 컨테이너 생성
            holder = new RecordViewHolder(this, view);
        }

        return holder;
    }

    // 항목 바인드 수행
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // 통화 로그 항목 획득
        CallRecord item = logs.get(position);
        int state = item.state;

        // 현재 상태에 따른 처리 작업 수행
        RecordViewHolder viewHolder = (RecordViewHolder)holder;

        // 플립 애니메이션 적용 상태 체크
        if(position == selectedPosition && state != 2) {
            // 선택 항목 플립 수행
            flipItemLayout(viewHolder, item);
            selectedPosition = -1;
        }
        else if(position == pendingPosition && state != 2) {
            // 선택 항목 플립 수행
            flipItemLayout(viewHolder, item);
            pendingPosition = -1;
        }
        // 레이아웃 상태값에 따른 뷰 바인딩 작업 수행
        else {
            // 레이아웃 요소 획득
            View itemLayout = holder.itemView.findViewById(R.id.itemLayout);
            View playLayout = holder.itemView.findViewById(R.id.playLayout);
            View dayLayout = holder.itemView.findViewById(R.id.dayLayout);

            // All three faces are set because a recycled view may show another row's face.
            switch(state) {
                // 레이아웃 항목 바인드 수행
                case 0: {
                    itemLayout.setVisibility(View.VISIBLE);
                    playLayout.setVisibility(View.GONE);
                    dayLayout.setVisibility(View.GONE);
                    bindItemView(viewHolder, item);
                }
                break;
                // 플레이 항목 바인드 수행
                case 1: {
                    itemLayout.setVisibility(View.GONE);
                    playLayout.setVisibility(View.VISIBLE);
                    dayLayout.setVisibility(View.GONE);
                    bindPlayView(viewHolder, item);
                }
                break;
                // 날짜 항목 바인드 수행
                case 2: {
                    itemLayout.setVisibility(View.GONE);
                    playLayout.setVisibility(View.GONE);
                    dayLayout.setVisibility(View.VISIBLE);
                    bindDayView(viewHolder, item);
                }
                break;
                default:
                break;
            }
        }
    }

    // 통화 로그 목록 셋업 수행
    public void setup(CallRecordList logs, Context context) {
        // 기 정의되어있는 통화로그 목록 설정 수행
        this.logs = logs;

        // 잠금파일 유지기간 코드 정보 획득
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.pref_setting), Context.MODE_PRIVATE);
        // Kept as is in callDuration, default 0, and passed to FileUtils.getExpiryDelay at bind
        // time.
        int expiry_code = pref.getInt("rec_call_during", 0);
        callDuration = expiry_code;

        // 연락처 로더 생성
        contacts = new ContactLoader(context, false);

        // 플레이어 로드
        player = new PlaybackController(context, this);

        // 현 구성값 정보 획득
        Configuration config = context.getResources().getConfiguration();
        // Read once; a locale change needs setup() to run again.
        Locale lc = config.locale;
        language = lc.getLanguage();

        // 항목 업데이트 알림
        notifyDataSetChanged();
    }

    // 음성 재생 종료 수행
    @Override
    public void stopPlaying() {
        // 재생 항목 완료 처리 수행
        playingItem.state = 0;
        // Requires playingItem to be set. The index is taken before playingItem is cleared, and
        // selectedPosition makes the next bind flip the row back.
        selectedPosition = logs.indexOf(playingItem);
        notifyItemChanged(selectedPosition);
        playingItem = null;

        // 콜백 이벤트 전송 수행
        if(listener != null) {
            // 재생 중지 이벤트 리턴 수행
            listener.onVolumeToggled(selectedPosition, false);
        }
    }

    // 지연된 후 재생 항목 해제
    @Override
    public void stopPlayingDelayed() {
        // Handler() uses the calling thread's Looper, so this must run on a thread that has one.
        new Handler().postDelayed(new DeselectRunnable(this), 1000);
    }
}
