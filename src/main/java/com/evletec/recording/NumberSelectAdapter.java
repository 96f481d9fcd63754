package com.evletec.recording;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

// 가입자 DB 항목 연결 ArrayAdapter 정의 클래스
public class NumberSelectAdapter extends ArrayAdapter {
    // 전체 항목 리스트
    ContactList allItems;
    // 출력 항목 리스트
    ContactList shownItems;

    /**
     * Indexed by char minus 0x3131 for 0x3131 to 0x314E, so it must keep 30 entries; each value is
     * compared with the initial index taken from a syllable, and -1 never matches.
     */
    private static final int[] jamoIndexTable = {
            0, 1, -1, 2, -1, -1, 3, 4, 5, -1, -1, -1, -1, -1, -1, -1,
            6, 7, 8, -1, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18
    };

    // 클래스 생성자
    public NumberSelectAdapter(Context context, int layoutId, ContactList items) {
        super(context, layoutId, items);
        // The same list object goes to the ArrayAdapter, so the filters clear and refill it in
        // place instead of replacing it.
        shownItems = items;
    }

    /**
     * a is the pattern char, b the text char. A syllable 0xAC00 to 0xD7A3 splits by the Unicode
     * rule index = initial*588 + medial*28 + final. Equal chars match; a lone jamo matches any
     * char with the same initial; a syllable without final matches one with the same initial and
     * medial, whatever its final. Other differing chars never match, and the rule is one-way.
     */
    private static boolean matchJamoChar(char a, char b) {
        if (a != b) {
            // 자모 및 완성형 문자 분해
            int aInitial = -1, aMedial = -1, aFinal = -1;
            int bInitial = -1, bMedial = -1, bFinal = -1;

            // a 문자 검사
            if (a >= 0x3131 && a <= 0x314e) {
                aInitial = jamoIndexTable[a - 0x3131];
            }
            else if (a >= 0xac00 && a <= 0xd7a3) {
                int syllable = a - 0xac00;
                aInitial = syllable / (21 * 28);
                aMedial = (syllable % (21 * 28)) / 28;
                aFinal = syllable % 28;
            }

            // b 문자 검사
            if (b >= 0x3131 && b <= 0x314e) {
                bInitial = jamoIndexTable[b - 0x3131];
            }
            else if (b >= 0xac00 && b <= 0xd7a3) {
                int syllable = b - 0xac00;
                bInitial = syllable / (21 * 28);
                bMedial = (syllable % (21 * 28)) / 28;
                bFinal = syllable % 28;
            }

            return ((aInitial != -1 && aMedial == -1) && (aInitial == bInitial) ||
                (aInitial != -1 && aMedial != -1) && (aFinal == 0) && (aInitial == bInitial) &&
                    (aMedial == bMedial));
        }
        return true;
    }

    /**
     * Plain substring search on the raw chars; a pattern longer than the text gives false.
     */
    private boolean containsText(String pattern, String text) {
        // 전달된 양 문자열 검사 수행
        if(pattern == null || text == null)
            return false;
        // 빈 검색어는 항상 일치
        if(pattern.length() == 0)
            return true;

        // 주어진 문자열에 대한 전방위 검사 수행
        for(int i = 0; i <= text.length() - pattern.length(); i++) {
            boolean found = true;

            // 부분 문자열 대조 수행
            for(int j = 0; j < pattern.length(); j++) {
                // 각 문자 대조 수행
                if(pattern.charAt(j) == text.charAt(i + j)) {
                    found = true;
                }
                else {
                    found = false;
                }

                if(found == false) {
                    break;
                }
            }

            // 검색 성공시 중단
            if(found) {
                return true;
            }
        }

        return false;
    }

    /**
     * Empty pattern matches any text; a pattern longer than the text gives false. Both strings
     * must be non-null.
     */
    private static boolean containsJamoText(String pattern, String text) {
        // 주어진 문자열에 대한 전방위 검사 수행
        boolean found = true;
        for (int i = 0; i <= text.length() - pattern.length(); i++) {
            found = true;

            for (int j = 0; j < pattern.length(); j++) {
                found = matchJamoChar(pattern.charAt(j), text.charAt(i + j));
                if (found == false)
                    break;
            }

            if (found) {
                // 검색 성공시 중단
                return true;
            }
        }

        return false;
    }

    /**
     * Resets the view to every contact with a number, sorted, via the empty-number filter.
     */
    public void setItems(ContactList items) {
        allItems = items;
        filterByNumber("");
    }

    // 항목 필터링 수행
    public void filterByName(String name) {
        // 필터링 기준 정의 있을 경우 항목 필터링 수행
        if(name != null) {
            // 이전 변수 목록 지우기
            shownItems.clear();
            // allItems must be set first. Contacts without a name are skipped even for an empty
            // query, and results keep allItems order, unlike filterByNumber.
            boolean checkEmpty = false;
            if(name.isEmpty()) {
                // 빈 이름은 전체 항목 표시
                checkEmpty = true;
            }

            // 계정 목록 길이 만큼 순환
            for(int i = 0; i < allItems.size(); i ++) {
                // 계정 정보 획득
                Contact item = (Contact) allItems.get(i);
                if(item == null || item.name == null || item.name.isEmpty())
                    continue;

                boolean found = checkEmpty;
                if(found) {
                    shownItems.add(item);
                }
                else {
                    // 한글 자모 검색 수행
                    found = containsJamoText(name, item.name);
                    if (found == true) {
                        // 보기 계정 추가
                        shownItems.add(item);
                    }
                }
            }

            // 목록 갱신 알림
            notifyDataSetChanged();
        }
    }

    public void filterByNumber(String number) {
        // 필터링 기준 정의 있을 경우 항목 필터링 수행
        if(number != null) {
            // 이전 변수 목록 지우기
            shownItems.clear();
            // Matches against the stored number unchanged, so separators in it must appear in the
            // query; contacts without a number are skipped.
            boolean checkEmpty = false;
            if(number.isEmpty()) {
                checkEmpty = true;
            }

            for(int i = 0; i < allItems.size(); i ++) {
                Contact item = (Contact) allItems.get(i);
                if(item == null || item.number == null || item.number.isEmpty())
                    continue;

                // 전화번호 검색 수행
                boolean found = containsText(number, item.number);
                if(found || checkEmpty) {
                    // 보기 계정 추가
                    shownItems.add(item);
                }
            }

            if(shownItems.size() > 1) {
                // 계정 정렬 수행
                shownItems.sortByDisplayName();
            }

            // 목록 갱신 알림
            notifyDataSetChanged();
        }
    }

    // 항목 출력 구성화 수행
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 요청 항목 획득
        Contact item = (Contact) shownItems.get(position);

        // 출력 콘텍스트 획득
        Context context = parent.getContext();
        if(convertView == null) {
            // 출력 구성화 로드 수행
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_number_select, parent, false);
        }

        // 썸네일 표시 요소 획득
        ImageView thumbNail = (ImageView) convertView.findViewById(R.id.ivPhoto);
        Bitmap bm = ContactLoader.loadContactPhoto(context, item);
        if (bm != null) {
            thumbNail.setImageBitmap(bm);
        } else
            thumbNail.setImageResource(R.drawable.photo);

        // 이름 표시 요소 획득
        TextView name = (TextView) convertView.findViewById(R.id.tvName);
        if(item.name != null && item.name.length() > 0) {
            name.setText(item.name);
        }
        else {
            name.setText("");
        }

        // 번호 표시 요소 획득
        String number = FormatUtils.formatPhoneNumber(context, item.number);
        TextView numberView = (TextView)convertView.findViewById(R.id.tvNumber);
        if(number != null) {
            numberView.setText(number);
        }
        else {
            numberView.setText("");
        }

        return convertView;
    }
}
