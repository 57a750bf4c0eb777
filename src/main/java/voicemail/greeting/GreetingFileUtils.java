/*
 * Static helpers for recorded greeting audio: they delete a file by path, take the part of a
 * record name after its colon, and find or create the per-account greeting folder under the app's
 * data directory.
 */
package voicemail.greeting;

import app.dialer.util.text.StringUtils2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

/**
 * 录制的音频文件操作辅助类
 */
public class GreetingFileUtils {

    /**
     * 删除指定路径的音频文件
     */
    public static void deleteAudioFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            Log.d("GrettingRepository", "deleteAudioFile");
            file.delete();
        }
    }

    /**
     * 解析录制的音频文件名称（取冒号后的部分）
     */
    public static String parseRecordName(String recordName) {
        // For example, "id:greeting" yields "greeting", while "id::x" has an empty second part and
        // is returned unchanged.
        String[] parts = recordName.split(":");
        if (!TextUtils.isEmpty(parts[1])) {
            recordName = parts[1];
        }
        return recordName;
    }

    /**
     * 获取音频文件夹，不存在时创建
     */
    public static File getGreetingFolder(Context context, String phoneAccountId) {
        File dataFolder = new File(context.getDataDir(), StringUtils2.appendAll(StringUtils2.startBuilder("/greetingAudio/"), File.separator, phoneAccountId));
        Log.d("FileUtils", StringUtils2.startBuilder("dataFolder = ").append(dataFolder.getAbsolutePath()).toString());
        // mkdirs also creates any missing parent folders, so the folder normally exists when it is
        // returned.
        if (!dataFolder.exists()) {
            dataFolder.mkdirs();
        }
        return dataFolder;
    }
}
