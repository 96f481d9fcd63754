package com.evletec.recording;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// 날짜/시간 변환 지원 유틸 클래스 정의
public class FormatUtils {
    // 파일 크기별 문자열 변환 수행
    public static String formatFileSize(long size)
    {
        String hrSize = "";
        // Zero or negative sizes give "0" with no unit.
        if (size <= 0)
        {
            hrSize = "0";
        }
        else
        {
            final String[] units = new String[] {"B", "KB", "MB", "GB", "TB"};
            // digitGroups is floor(log base 1024 of size); e.g. 1536 gives 1, so 1536/1024 formats
            // as "1.5 KB". One decimal at most, with grouping, so 1000 gives "1,000 B".
            int digitGroups = (int)(Math.log10(size)/Math.log10(1024));
            hrSize = new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
        }

        return hrSize;
    }

    // 시간 간격 문자열 변환 수행
    public static String formatDuration(long seconds, Context context) {
        // 시, 분, 초 계산 수행
        long hour = seconds / 3600;
        // Hour and minute parts are omitted when zero; seconds always show. e.g. 3725 gives 01, 02
        // and 05 with the localized unit strings, 45 gives only 45 seconds.
        long min = (seconds % 3600) / 60;
        long sec = seconds % 60;

        // 문자열 변환 수행
        String durationString = "";
        if(hour > 0) {
            // 시간 대체 문자열 설정
            String hourStr = context.getString(R.string.log_hour);
            durationString = String.format("%02d", hour) + hourStr + " ";
        }
        if(min > 0) {
            // 분 대체 문자열 설정
            String minStr = context.getString(R.string.log_minute);
            durationString += String.format("%02d", min) + minStr + " ";
        }

        String secStr = context.getString(R.string.log_sec);
        durationString += String.format("%02d", sec) + secStr;

        return durationString;
    }

    // 날짜 문자열 변환 수행
    public static String formatDate(Context context, long timestamp)
    {
        // 현재 구성값 획득
        Configuration config = context.getResources().getConfiguration();
        Locale lc = config.locale;
        String language = lc.getLanguage();

        SimpleDateFormat formatter;
        // Only language "ko" gets the Korean pattern; every other language uses the US English
        // one.
        if(language.compareTo("ko") == 0) {
            // 한국어 날짜 형식 설정
            formatter = new SimpleDateFormat ("yyyy년 MM월 dd일", Locale.KOREA);
        }
        else {
            // 미국식 날짜 형식 설정
            formatter = new SimpleDateFormat ("MMM dd, yyyy", Locale.US);
        }

        return formatter.format(new Date(timestamp));
    }

    // 상대적 시간 문자열 변환 수행
    @SuppressLint("DefaultLocale")
    public static String formatRelativeTime(Context context, long timestamp,
                                            int format, int dateFormat) {
        // 현재 구성값 획득
        Configuration config = context.getResources().getConfiguration();
        Locale lc = config.locale;
        String language = lc.getLanguage();

        // 경과 시간(분) 계산 수행
        long delay = (System.currentTimeMillis() - timestamp) / 60000;

        // delay is whole minutes elapsed. format 0 shows the time within 24 hours, else a date
        // chosen by dateFormat; 2 is day only, 3 time only, 4 a 24-hour file-name form; any other
        // value gives relative text. Every path assigns a string, so null is never returned.
        String timeString = "";
        if(format == 0) {
            if(delay < 24 * 60) {
                String headFormat = "hh:mm a";
                SimpleDateFormat formatter;
                if(language.compareTo("ko") == 0) {
                    // 한국어 날짜 형식 설정
                    headFormat = "a hh:mm";
                    formatter = new SimpleDateFormat (headFormat, Locale.KOREA);
                }
                else {
                    // 미국식 날짜 형식 설정
                    headFormat = "hh:mm a";
                    formatter = new SimpleDateFormat (headFormat, Locale.US);
                }

                timeString = formatter.format(new Date(timestamp));
            }
            else {
                // 24시간 이상으로 경과한 경우 시간 체크 수행
                if(dateFormat == 2) {
                    // dateFormat 2 shows date and time, 1 time only, anything else day only; the
                    // same choice ends the relative branch.
                    String shortFormat;
                    SimpleDateFormat formatter;
                    if(language.compareTo("ko") == 0) {
                        // 한국어 날짜 형식 설정
                        shortFormat = "MM/dd a hh:mm";
                        formatter = new SimpleDateFormat (shortFormat, Locale.KOREA);
                    }
                    else {
                        // 미국식 날짜 형식 설정
                        shortFormat = "MMM dd hh:mm a";
                        formatter = new SimpleDateFormat (shortFormat, Locale.US);
                    }

                    timeString = formatter.format(new Date(timestamp));

                }
                else if(dateFormat == 1) {
                    // 시간 형식 설정 수행
                    String headFormat;
                    SimpleDateFormat formatter;
                    if(language.compareTo("ko") == 0) {
                        // 한국어 날짜 형식 설정
                        headFormat = "a hh:mm";
                        formatter = new SimpleDateFormat (headFormat, Locale.KOREA);
                    }
                    else {
                        // 미국식 날짜 형식 설정
                        headFormat = "hh:mm a";
                        formatter = new SimpleDateFormat (headFormat, Locale.US);
                    }

                    timeString = formatter.format(new Date(timestamp));
                }
                else {
                    String dayFormat = "MM/dd";
                    SimpleDateFormat formatter;
                    if(language.compareTo("ko") == 0) {
                        // 한국어 날짜 형식 설정
                        dayFormat = "MM/dd";
                        formatter = new SimpleDateFormat (dayFormat, Locale.KOREA);
                    }
                    else {
                        // 미국식 날짜 형식 설정
                        dayFormat = "MMM dd";
                        formatter = new SimpleDateFormat (dayFormat, Locale.US);
                    }

                    timeString = formatter.format(new Date(timestamp));
                }
            }
        }
        else if(format == 2) {
            // 날짜 형식 표시 수행
            String headFormat;
            SimpleDateFormat formatter;
            if(language.compareTo("ko") == 0) {
                // 한국어 날짜 형식 설정
                headFormat = "MM/dd";
                formatter = new SimpleDateFormat (headFormat, Locale.KOREA);
            }
            else {
                // 미국식 날짜 형식 설정
                headFormat = "MMM dd";
                formatter = new SimpleDateFormat (headFormat, Locale.US);
            }

            timeString = formatter.format(new Date(timestamp));
        }
        else if(format == 3) {
            // 시간 형식 표시 수행
            String headFormat;
            SimpleDateFormat formatter;
            if(language.compareTo("ko") == 0) {
                // 한국어 날짜 형식 설정
                headFormat = "a hh:mm";
                formatter = new SimpleDateFormat (headFormat, Locale.KOREA);
            }
            else {
                // 미국식 날짜 형식 설정
                headFormat = "hh:mm a";
                formatter = new SimpleDateFormat (headFormat, Locale.US);
            }

            timeString = formatter.format(new Date(timestamp));
        }
        else if(format == 4) {
            // 파일 이름 형식 표시 수행
            String headFormat;
            // HH gives 24-hour time, unlike the hh a patterns above; e.g. 14:05 on March 7 gives
            // "Mar07_14_05".
            SimpleDateFormat formatter;
            if(language.compareTo("ko") == 0) {
                // 한국어 날짜 형식 설정
                headFormat = "MM월dd일HH시mm분";
                formatter = new SimpleDateFormat (headFormat, Locale.KOREA);
            }
            else {
                // 미국식 날짜 형식 설정
                headFormat = "MMMdd_HH_mm";
                formatter = new SimpleDateFormat (headFormat, Locale.US);
            }

            timeString = formatter.format(new Date(timestamp));
        }
        else {
            // e.g. delay 45 shows 45 minutes ago; 150 shows 2 hours, the spare 30 minutes dropped;
            // 4400 shows 3 days.
            if (delay < 60) {
                // 지연된 분 변환 수행
                String minute = context.getString(R.string.log_minute);
                String ago_str = context.getString(R.string.log_ago);
                timeString = String.format("%d %s %s", delay, minute, ago_str);
            }
            // 시간 단위의 지연값 변환 수행
            else if (delay < 24 * 60) {
                // 지연된 시 변환 수행
                long hour = (delay / 60);
                String hour_str = context.getString(R.string.log_hour);
                String ago_str = context.getString(R.string.log_ago);
                timeString = String.format("%d %s %s", hour, hour_str, ago_str);
            }
            // 하루 단위의 지연값 변환 수행
            else if (delay < 7 * 24 * 60 && dateFormat != 2) {
                if(dateFormat == 1) {
                    // 시간 형식 설정 수행
                    String headFormat;
                    SimpleDateFormat formatter;
                    if(language.compareTo("ko") == 0) {
                        // 한국어 날짜 형식 설정
                        headFormat = "a hh:mm";
                        formatter = new SimpleDateFormat (headFormat, Locale.KOREA);
                    }
                    else {
                        // 미국식 날짜 형식 설정
                        headFormat = "hh:mm a";
                        formatter = new SimpleDateFormat (headFormat, Locale.US);
                    }

                    timeString = formatter.format(new Date(timestamp));
                }
                else {
                    // 지연된 일 변환 수행
                    long day = (delay / (24 * 60));
                    String day_str = context.getString(R.string.log_day);
                    String ago_str = context.getString(R.string.log_ago);
                    timeString = String.format("%d %s %s", day, day_str, ago_str);
                }
            }
            else {
                if(dateFormat == 2) {
                    String shortFormat;
                    SimpleDateFormat formatter;
                    if(language.compareTo("ko") == 0) {
                        // 한국어 날짜 형식 설정
                        shortFormat = "MM/dd a hh:mm";
                        formatter = new SimpleDateFormat (shortFormat, Locale.KOREA);
                    }
                    else {
                        // 미국식 날짜 형식 설정
                        shortFormat = "MMM dd hh:mm a";
                        formatter = new SimpleDateFormat (shortFormat, Locale.US);
                    }

                    timeString = formatter.format(new Date(timestamp));
                }
                else if(dateFormat == 1) {
                    // 시간 형식 설정 수행
                    String headFormat;
                    SimpleDateFormat formatter;
                    if(language.compareTo("ko") == 0) {
                        // 한국어 날짜 형식 설정
                        headFormat = "a hh:mm";
                        formatter = new SimpleDateFormat (headFormat, Locale.KOREA);
                    }
                    else {
                        // 미국식 날짜 형식 설정
                        headFormat = "hh:mm a";
                        formatter = new SimpleDateFormat (headFormat, Locale.US);
                    }

                    timeString = formatter.format(new Date(timestamp));
                }
                else {
                    String dayFormat = "MM/dd";
                    SimpleDateFormat formatter;
                    if(language.compareTo("ko") == 0) {
                        // 한국어 날짜 형식 설정
                        dayFormat = "MM/dd";
                        formatter = new SimpleDateFormat (dayFormat, Locale.KOREA);
                    }
                    else {
                        // 미국식 날짜 형식 설정
                        dayFormat = "MMM dd";
                        formatter = new SimpleDateFormat (dayFormat, Locale.US);
                    }

                    timeString = formatter.format(new Date(timestamp));
                }
            }
        }

        return timeString;
    }

    public static String formatPhoneNumber(Context context, String number) {
        // A null context returns the number untouched. Only dashes are removed before grouping,
        // because both helpers leave input containing "-" unchanged; spaces and brackets stay.
        if (context != null) {
            // 현재 구성 국가 정보 획득
            Locale mylocale = context.getResources().getConfiguration().locale;
            String country = mylocale.getCountry();

            if (number != null && number.length() > 0) {
                if (number.contains("-")) {
                    number = number.replace("-", "");
                }

                // 전화번호 파싱 작업 수행
                switch(country) {
                    // Country, not language, picks the scheme: KR Korean rules, US and CA groups
                    // of 3, any other groups of 4.
                    case "KR":
                        {
                            number = formatKoreanPhone(number);
                        }
                        break;
                    case "US":
                    case "CA":
                        {
                            number = formatPhoneWithGroups(number, true);
                        }
                        break;
                    default:
                        {
                            number = formatPhoneWithGroups(number, false);
                        }
                        break;
                }
            }
        }

        return number;
    }

    // 전화번호 분리 문자 제거 수행
    public static String stripPhoneSeparators(String phoneNum) {
        // Removes dashes, brackets and spaces only; other characters such as "+" stay. null
        // returns null.
        if(phoneNum != null) {
            if (phoneNum.contains("-")) {
                // 분리 문자 제거 수행
                phoneNum = phoneNum.replace("-", "");
            }
            if (phoneNum.contains("(")) {
                // 분리 문자 제거 수행
                phoneNum = phoneNum.replace("(", "");
            }
            if (phoneNum.contains(")")) {
                // 분리 문자 제거 수행
                phoneNum = phoneNum.replace(")", "");
            }
            if (phoneNum.contains(" ")) {
                // 분리 문자 제거 수행
                phoneNum = phoneNum.replace(" ", "");
            }
        }
        return phoneNum;
    }

    // 시간 코드 형식 변환 수행
    public static String formatTimecode(String prefix, long times) {
        // 전달받은 prefix 널값 체크 수행
        if(prefix == null) {
            prefix = "";
        }

        // 시간 형식 변환 수행
        long hour = times / 3600;
        long minute = (times % 3600) / 60;
        long second = times % 60;

        String timecode = prefix;
        // 시간 삽입 수행
        if(hour > 0) {
            // hh 형식 설정
            timecode += String.format("%02d:", hour);
        }

        // 분 형식 삽입 수행
        timecode += String.format("%02d:", minute);

        // 초 형식 삽입 수행
        timecode += String.format("%02d", second);
        return timecode;
    }

    // 전화번호 형식 변환 수행
    private static String formatPhoneWithGroups(String number, boolean isUsNumber) {
        // Layout: first digit plus the next two, a dash, then the rest. e.g. US "2125551234" gives
        // "212-555-1234"; other countries "0123456789" gives "012-345-6789".
        int MAX_PREFIX = 3;
        int MAX_SUBSCRIBER_NUMBERS = isUsNumber ? 7 : 8;
        int MAX_GROUP_NUMBERS = isUsNumber ? 3 : 4;

        // 제한값 범위내 처리 작업 수행
        if(number != null && !number.contains("-") && number.length() > 0) {
            int length = number.length();
            // 제1 그룹지 삽입 수행
            String groupedString = "" + number.charAt(0);
            int index = MAX_PREFIX;

            // 받은 전화번호 제한값 범위내 유효성 검사 수행
            if (length > 1) {
                // Three digits or fewer get no dash: index drops to 1 and the rest is appended,
                // e.g. "911" stays "911". Four digits give "123-4".
                if (length >= MAX_PREFIX + 1) {
                    // 전화번호 첫 자리 삽입 수행
                    groupedString += number.substring(1, MAX_PREFIX);
                    groupedString += "-";
                } else {
                    // 두 번째 자리부터 처리
                    index = 1;
                }

                // Longer than prefix plus MAX_SUBSCRIBER_NUMBERS: one dash goes after the first
                // MAX_GROUP_NUMBERS digits and the remainder runs on, e.g. US "12125551234" gives
                // "121-255-51234".
                if (index + MAX_SUBSCRIBER_NUMBERS < length) {
                    // 처음 위치수 초과분은 제하고 다른 문자열로 변환
                    String trimmedNumber = "";
                    int digitCount = 0;
                    for (int i = index; i < length; i++) {
                        trimmedNumber += number.charAt(i);
                        digitCount++;
                        if (digitCount == MAX_GROUP_NUMBERS) {
                            // 분리문자 삽입 수행
                            trimmedNumber += "-";
                        }
                    }

                    if (trimmedNumber.length() > 0) {
                        // 첫 번째 섹션 문자열과 병합 수행
                        groupedString += trimmedNumber;
                    }
                } else if (index + 4 < length) {
                    // 뒤쪽부터 4자리 단위로 분리하며 문자열 변환 작업 수행
                    String trimmedNumber = "";
                    int digitCount = 0;
                    for (int i = length - 1; i >= index; i--) {
                        trimmedNumber = number.charAt(i) + trimmedNumber;
                        digitCount++;
                        if (digitCount == 4) {
                            // 분리문자 삽입 수행
                            trimmedNumber = "-" + trimmedNumber;
                        }
                    }

                    if (trimmedNumber.length() > 0) {
                        // 첫 번째 섹션 문자열과 병합 수행
                        groupedString += trimmedNumber;
                    }
                } else {
                    // 부분 문자열 추출 수행
                    groupedString += number.substring(index, length);
                }
            }

            number = groupedString;
        }

        // 처리된 결과값 리턴 수행
        return number;
    }

    // 한국식 전화번호 형식 변환 수행
    private static String formatKoreanPhone(String number) {
        // With a leading 0, "02" is split after two digits and any other prefix after three; e.g.
        // "0212345678" gives "02-1234-5678" and "01012345678" gives "010-1234-5678".
        int MAX_PREFIX = 3;
        int MAX_SUBSCRIBER_NUMBERS = 8;
        int MAX_GROUP_NUMBERS = 4;

        // 제한값 범위내 처리 작업 수행
        if(number != null && !number.contains("-") && number.length() > 0) {
            int length = number.length();
            String groupedString;
            int index = MAX_PREFIX;
            char firstChar = number.charAt(0);
            if(firstChar == '0') {
                // 제1 그룹지 삽입 수행
                groupedString = "" + firstChar;

                // 받은 전화번호 제한값 범위내 유효성 검사 수행
                if (length > 1) {
                    if(number.charAt(1) == '2' && length >= MAX_PREFIX) {
                        // 서울 지역번호(02) 구분 수행
                        groupedString += "2-";
                        index = 2;
                    }
                    else if (length >= MAX_PREFIX + 1) {
                        // 전화번호 첫 자리 삽입 수행
                        groupedString += number.substring(1, MAX_PREFIX);
                        groupedString += "-";
                    } else {
                        // 두 번째 자리부터 처리
                        index = 1;
                    }

                    // Groups of 4 as in formatPhoneWithGroups: one dash after four subscriber
                    // digits when more than eight remain, else one dash four digits from the end.
                    if (index + MAX_SUBSCRIBER_NUMBERS < length) {
                        // 처음 위치수 초과분은 제하고 다른 문자열로 변환
                        String trimmedNumber = "";
                        int digitCount = 0;
                        for (int i = index; i < length; i++) {
                            trimmedNumber += number.charAt(i);
                            digitCount++;
                            if (digitCount == MAX_GROUP_NUMBERS) {
                                // 분리문자 삽입 수행
                                trimmedNumber += "-";
                            }
                        }

                        if (trimmedNumber.length() > 0) {
                            // 첫 번째 섹션 문자열과 병합 수행
                            groupedString += trimmedNumber;
                        }
                    } else if (index + MAX_GROUP_NUMBERS < length) {
                        // 뒤쪽부터 4자리 단위로 분리하며 문자열 변환 작업 수행
                        String trimmedNumber = "";
                        int digitCount = 0;
                        for (int i = length - 1; i >= index; i--) {
                            trimmedNumber = number.charAt(i) + trimmedNumber;
                            digitCount++;
                            if (digitCount == MAX_GROUP_NUMBERS) {
                                // 분리문자 삽입 수행
                                trimmedNumber = "-" + trimmedNumber;
                            }
                        }

                        if (trimmedNumber.length() > 0) {
                            // 첫 번째 섹션 문자열과 병합 수행
                            groupedString += trimmedNumber;
                        }
                    } else {
                        // 부분 문자열 추출 수행
                        groupedString += number.substring(index, length);
                    }
                }
            }
            else {
                // 4 자리수 초과인 경우 4번째 자리 뒤에 분리문자 삽입
                if(length > 4) {
                    String first4digits = number.substring(0, 4);
                    groupedString = first4digits + "-" + number.substring(4, length);
                }
                else {
                    groupedString = number;
                }
            }

            number = groupedString;
        }

        return number;
    }
}
