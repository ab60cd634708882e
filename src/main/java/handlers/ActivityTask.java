package handlers;

import android.os.Environment;

import com.zenraren.MainActivity;

import java.io.File;

/**
 * onCreate가 별도 스레드에서 돌리는 시작 작업. kind 0: 카메라 업로드가 사진을 저장할
 * 앱 외부 저장소의 Pictures/zenrarenApp 폴더를 미디어 권한이 있을 때 미리 만든다(디스크 작업이라 UI 스레드 밖에서).
 */
public final class ActivityTask implements Runnable {
    private final int kind;
    private final MainActivity activity;

    public ActivityTask(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (kind) {
            default -> {
                if (activity.hasMediaPermission()) {
                    File imageStorageDir = new File(
                            activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                            "zenrarenApp"
                    );
                    imageStorageDir.mkdirs();
                }
            }
        }
    }
}
