/*
 * A single shared registry of upload tasks keyed by taskId. Every task receives the same OkHttp
 * client and the same single-thread executor, and reports back to this manager. The manager relays
 * success, progress and failure first to that task's own observer, if one is registered, and then
 * to every global observer.
 */
package library.mv.com.mssdklibrary.publish;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.http.dns.OkHttpDns;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import library.mv.com.mssdklibrary.publish.dto.UploadDto;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

public class UploadTaskManager implements UploadTask2.UploadCallback {

    /**
     * Created eagerly at class load; the constructor reads the context from AppConfig at that
     * moment.
     */
    public static UploadTaskManager manager = new UploadTaskManager();

    private ExecutorService executor ;

    public Map<String, UploadTask2> maps;

    private OkHttpClient client;

    public Map<String, UploadTask2.UploadCallback> observers;

    private List<UploadTask2.UploadCallback> globalCallbacks;

    private UploadTaskManager() {
        // One executor shared by all tasks.
        executor =  Executors.newSingleThreadExecutor();
        maps = new HashMap<>();
        observers = new HashMap<>();
        globalCallbacks = new ArrayList<>();
        // 20-second connect and read timeouts; the pool keeps at most 5 idle connections, for 1
        // second each.
        client = new OkHttpClient.Builder()
                .dns(OkHttpDns.getInstance(AppConfig.getInstance().getContext()))
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .connectionPool( new ConnectionPool(5, 1, TimeUnit.SECONDS))
                .build();
    }

    public static UploadTaskManager getManager() {
        return manager;
    }

    public void addTask(UploadDto uploadDto) {
       // A task already stored under the same id is cancelled and replaced, so each id maps to at
       // most one task.
       if (maps.containsKey(uploadDto.taskId)) {
           maps.get(uploadDto.taskId).cancelTask();
           maps.remove(uploadDto.taskId);
       }
        UploadTask2 task = new UploadTask2();
        task.setClient(client);
        task.setUploadDto(uploadDto);
        task.setExecutor(executor);
        task.setUploadCallback(this);
        // Started before it is stored in maps.
        task.restart();
        maps.put(uploadDto.taskId, task);
    }

    /**
     * Restarts the stored task if there is one; otherwise behaves like addTask.
     */
    public void restartTask(UploadDto uploadDto) {
        if (maps.containsKey(uploadDto.taskId)) {
            maps.get(uploadDto.taskId).restart();
        } else {
            addTask(uploadDto);
        }
    }

    /**
     * An unknown id is ignored.
     */
    public void cancelTask(String taskId) {
        if (maps.containsKey(taskId)) {
            maps.get(taskId).cancelTask();
            maps.remove(taskId);
        }
    }

    /**
     * One observer per id; a second put replaces the first.
     */
    public void addObserver(String taskId, UploadTask2.UploadCallback callback) {
        observers.put(taskId, callback);
    }

    /**
     * The list allows duplicates, so adding the same callback twice makes it receive every event
     * twice.
     */
    public void addObserver(UploadTask2.UploadCallback callback) {
        globalCallbacks.add(callback);
    }

    /**
     * List.remove drops only the first matching occurrence.
     */
    public void reomoveObserver(UploadTask2.UploadCallback callback) {
        globalCallbacks.remove(callback);
    }

    public void removeObserver(String taskId) {
        observers.remove(taskId);
    }

    @Override
    public void uploadSuccess(UploadDto uploadDto) {
        // The per-task observer is called before the global ones, which run in the order they were
        // added.
        UploadTask2.UploadCallback observer = observers.get(uploadDto.taskId);
        if (observer != null) {
            observer.uploadSuccess(uploadDto);
        }
        for (UploadTask2.UploadCallback item : globalCallbacks) {
            item.uploadSuccess(uploadDto);
        }
    }

    /**
     * Cancellation is not relayed to any observer.
     */
    @Override
    public void canceled() {

    }

    @Override
    public void progress(UploadDto uploadDto, int progress) {
        UploadTask2.UploadCallback observer = observers.get(uploadDto.taskId);
        if (observer != null) {
            observer.progress(uploadDto, progress);
        }
        for (UploadTask2.UploadCallback item : globalCallbacks) {
            item.progress(uploadDto, progress);
        }
    }

    @Override
    public void failed(UploadDto uploadDto, String code) {
        UploadTask2.UploadCallback observer = observers.get(uploadDto.taskId);
        if (observer != null) {
            observer.failed(uploadDto, code);
        }
        for (UploadTask2.UploadCallback item : globalCallbacks) {
            item.failed(uploadDto, code);
        }
    }
}
