/*
 * Retrieves a student's tasks from the StudentInformationCenter service and passes them to the
 * TasksListener set at construction. getTasks enqueues getTasks with the details map and forwards
 * the Tasks list or the RetrofitException, each paired with the requestMode the caller gave.
 */
package com.norvivel.app.network.userapi;

import com.norvivel.app.network.RetrofitApiClient;
import com.norvivel.app.network.error.RetrofitException;
import com.norvivel.app.network.interfaces.Manager;
import com.norvivel.app.network.interfaces.RetrofitCall;
import com.norvivel.app.network.interfaces.RetrofitCallbackListener;
import com.norvivel.app.network.models.Tasks;

import java.util.List;
import java.util.Map;

/**
 * TasksApi fetches tasks from server and passes them to requesting source
 */
public class TasksApi {

    private static final String TAG = "TasksApi";

    /**
     * Final and shared by every getTasks call on this instance. Results of overlapping calls all
     * arrive here and are told apart only by requestMode.
     */
    private final TasksListener mTasksListener;

    public TasksApi(TasksListener mTasksListener) {
        this.mTasksListener = mTasksListener;
    }

    public interface TasksListener {
        void onTasksFetched(List<Tasks> tasks, byte requestMode);

        void onTasksFailure(RetrofitException error, byte requestMode);
    }

    public void getTasks(Map<String, String> details, final byte requestMode) {
        Manager.StudentInformationCenter
                mStudentInformationCenter =
                RetrofitApiClient.createService(Manager.StudentInformationCenter.class);
        RetrofitCall<List<Tasks>> tasks = mStudentInformationCenter.getTasks(details);
        tasks.enqueue(new RetrofitCallbackListener<List<Tasks>>() {
            @Override
            public void success(List<Tasks> response) {
                mTasksListener.onTasksFetched(response, requestMode);
            }

            @Override
            public void onFailure(RetrofitException error) {
                mTasksListener.onTasksFailure(error, requestMode);
            }
        });
    }
}
