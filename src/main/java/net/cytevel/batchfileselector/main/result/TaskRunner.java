/*
 * Shows the shared task list as rows in a RecyclerView, and closes itself once the task it was
 * opened for ends. When the view is created, setupViews wires the dismiss-all control and the
 * adapter. Then restoreTaskState copies Task.Companion.getList() into the local list and, if the
 * current task has already finished, handles it at once. Each bound row sets a listener on its
 * task, so status changes re-run bindTaskState. A FINISH or FAIL state calls onTaskFinished, which
 * closes fragments tagged with the task's item paths and closes this fragment when that task is
 * currentTask. A failed close sets retryPending, so a later call tries again.
 */
package net.cytevel.batchfileselector.main.result;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import net.cytevel.batchfileselector.R;
import net.cytevel.batchfileselector.ViewIds;
import net.cytevel.batchfileselector.main.BaseFragment;
import net.cytevel.batchfileselector.main.task.model.TaskResult;
import net.cytevel.batchfileselector.main.task.util.Task;
import net.cytevel.batchfileselector.main.task.view.TaskResultView;
import net.cytevel.batchfileselector.fragments.DebugLog;

public final class TaskRunner extends BaseFragment {
  public static final Companion companion = new Companion(null);
  /**
   * Set in onCreateView and null before it; used as the owner when fragments tagged with item
   * paths are closed.
   */
  public FragmentActivity main_activity;
  /**
   * The task whose end closes this fragment; null means no task does, and the stop button sets it
   * to null.
   */
  private Task currentTask;
  /**
   * Set when exitFragment throws, so the next onTaskFinished call closes the fragment whichever
   * task it is given.
   */
  private boolean retryPending;
  /**
   * Created on first lookup and emptied in onDestroyView, so views from an old hierarchy are not
   * reused.
   */
  private HashMap viewCache;
  private TaskAdapter adapter = new TaskAdapter();
  /**
   * The snapshot the adapter reads by position; only loadTasks changes it.
   */
  private ArrayList<Task> tasks = new ArrayList<>();

  /**
   * The reload comes first so the rows exist. A task that finished before this view existed had no
   * row listener to report it, so it is handled here.
   */
  private final void restoreTaskState() {
    loadTasks();
    Task current = this.currentTask;
    if (current != null && current.isFinished()) {
      onTaskFinished(current);
    }
  }

  private final void setupViews() {
    findCachedView(ViewIds.tv_dismiss_all).setOnClickListener(
        new View.OnClickListener() {
          @Override
          public final void onClick(View clickedView) {
            class ClearAllAction extends Lambda<Unit> implements Function0<Unit> {
              ClearAllAction() {
                super(0);
              }

              @Override
              public Unit invoke() {
                clearAll();
                return Unit.INSTANCE;
              }

              public final void clearAll() {
                refreshTasks(TaskRunner.this);
              }
            }

            // The callback passed here reloads the local snapshot whenever
            // Task.Companion.clearFinished invokes it.
            Task.Companion.clearFinished(new ClearAllAction());
          }
        });
    RecyclerView recyclerView = (RecyclerView) this.findCachedView(ViewIds.rv_item);
    recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
    // This second lookup is served from viewCache, so it returns the same RecyclerView as the
    // first.
    recyclerView = (RecyclerView) this.findCachedView(ViewIds.rv_item);
    recyclerView.setAdapter(this.adapter);
  }

  /**
   * A null task reloads no list, and current.equals(null) is false, so only a pending retry
   * can close the fragment.
   */
  private final void onTaskFinished(Task task) {
    DebugLog.instance.log("onFinish");
    Iterable itemPaths;
    if (task != null) {
      itemPaths = task.getItemPaths();
      if (itemPaths != null) {
        Iterator iterator = itemPaths.iterator();

        while (iterator.hasNext()) {
          String itemPath = (String) iterator.next();
          // Every open list that shows an item path is reloaded.
          BaseFragment.Companion.reloadByPath(this.main_activity, itemPath);
        }
      }
    }

    Task current = this.currentTask;
    // && binds tighter than ||, so this reads (current non-null and equal to task) or
    // retryPending. For example, another task finishing while retryPending is true still closes
    // the fragment.
    if (current != null && current.equals(task) || this.retryPending) {
      // Cleared before the attempt so that a close that succeeds is not tried again.
      this.retryPending = false;
      this.currentTask = null; // the row's report and restoreTaskState may both tell of the same end
      try {
        this.exitFragment();
      } catch (Throwable e) {
        // a failed close is tried again on the next call
        this.retryPending = true;
      }
    }

  }

  /**
   * Copies rather than aliases the shared list, so rows change only on reload;
   * notifyDataSetChanged then rebinds every row.
   */
  private final void loadTasks() {
    this.tasks.clear();
    this.tasks.addAll(Task.Companion.getList());
    this.adapter.notifyDataSetChanged();
  }

  public final ArrayList<Task> getTasks() {
    return this.tasks;
  }

  public final void setCurrentTask(Task currentTask) {
    this.currentTask = currentTask;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A null result from getActivity() throws NullPointerException before inflation; otherwise the activity
    // is kept as main_activity.
    FragmentActivity activity = this.getActivity();
    if (activity == null) {
      throw new NullPointerException();
    } else {
      this.main_activity = activity;
      return inflater.inflate(R.layout.task_fragment, null);
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Drops cached views so later lookups search the new hierarchy.
    this.clearViewCache();
  }

  @Override
  public void clearViewCache() {
    HashMap cache = this.viewCache;
    if (cache != null) {
      cache.clear();
    }

  }

  @Override
  public View findCachedView(int id) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }

    HashMap cache = this.viewCache;
    Object cached = cache.get(id);
    // On a miss the view is searched under getView(). If getView() is null, nothing is cached and null is
    // returned, so a later call searches again.
    if (cached == null) {
      View root = this.getView();
      if (root == null) {
        return null;
      }

      cached = root.findViewById(id);
      cache.put(id, (View) cached);
    }

    return (View) cached;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Passing null means only a pending retry from an earlier failed close can act here.
    this.onTaskFinished(null);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The adapter and layout manager are attached before restoreTaskState, which may notify the
    // adapter or close the fragment.
    this.setupViews();
    this.restoreTaskState();
  }

  /**
   * Static bridge that lets the inner adapter call the private onTaskFinished.
   */
  public static final void handleTaskFinished(TaskRunner fragment, Task task) {
    fragment.onTaskFinished(task);
  }

  /**
   * Static bridge used by callbacks and rows to reload the snapshot.
   */
  public static final void refreshTasks(TaskRunner fragment) {
    fragment.loadTasks();
  }

  public static final class Companion {
    private Companion() {
    }

    public final TaskRunner newInstance() {
      return new TaskRunner();
    }

    /**
     * The given task becomes currentTask, so its end closes the new fragment.
     */
    public final TaskRunner newInstance(Task currentTask) {
      TaskRunner fragment = new TaskRunner();
      fragment.setCurrentTask(currentTask);
      return fragment;
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }

  public final class TaskAdapter extends RecyclerView.Adapter<TaskRunner.TaskAdapter.TaskViewHolder> {
    @Override
    public void onBindViewHolder(final TaskViewHolder holder, final int position) {
      // position indexes the local snapshot, not the shared list.
      final Task task = TaskRunner.this.getTasks().get(position);
      holder.itemView.setTag(task); // the task this row now shows

      final String source = task.getSource();
      // A null source hides the source layout, which a reused row may still show.
      if (source != null) {
        holder.getSourceLayout().setVisibility(View.VISIBLE);
        holder.getSourceText().setText(source);
      } else {
        holder.getSourceLayout().setVisibility(View.GONE);
      }

      final String target = task.getTarget();
      if (target != null) {
        holder.getTargetLayout().setVisibility(View.VISIBLE);
        holder.getTargetText().setText(target);
      } else {
        holder.getTargetLayout().setVisibility(View.GONE);
      }

      // bind current task state
      this.bindTaskState(task, holder);

      // Each bind sets a listener that rebinds this holder on start and on every status change.
      task.setListener(new Task.TaskListener() {
        @Override
        public void onStart() {
          TaskAdapter.this.bindTaskState(task, holder);
        }

        @Override
        public void onStatusChanged() {
          TaskAdapter.this.bindTaskState(task, holder);
        }

        @Override
        public void onProgress() {
          TaskAdapter.this.bindTaskState(task, holder);
        }

        @Override
        public void onFail() {
          TaskAdapter.this.bindTaskState(task, holder);
        }

        @Override
        public void onDeleteFolder() {
          TaskAdapter.this.bindTaskState(task, holder);
        }
      });
      holder.getResumeButton().setOnClickListener(new View.OnClickListener() {
        @Override
        public final void onClick(View clickedView) {
          task.resume();
        }
      });
      holder.getPauseButton().setOnClickListener(new View.OnClickListener() {
        @Override
        public final void onClick(View clickedView) {
          task.pause();
        }
      });
      holder.getStopButton().setOnClickListener(new View.OnClickListener() {
        @Override
        public final void onClick(View clickedView) {
          // currentTask is cleared before stopping, so this task ending later does not close the
          // fragment.
          TaskRunner.this.setCurrentTask(null);
          task.stop();
        }
      });
      holder.getDetailButton().setOnClickListener(NoOpClickListener.instance);
      holder.getDismissButton().setOnClickListener(new View.OnClickListener() {
        @Override
        public final void onClick(View clickedView) {
          // The task is released and then removed from the shared list by itself, not by the position
          // held when the row was bound. After that the snapshot is reloaded.
          task.release();
          Task.Companion.getList().remove(task);
          TaskRunner.refreshTasks(TaskRunner.this);
        }
      });
    }

    @Override
    public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.task_fragment_lv_item, parent, false);
      return new TaskViewHolder(view);
    }

    /**
     * Resets the row's groups, then shows the controls for the status. For example, WORK shows the
     * working buttons with pause visible and resume gone, and it also shows progress.
     */
    public final void bindTaskState(final Task task, final TaskViewHolder holder) {
      // A row since bound to another task is left alone; this task's end is still reported.
      if (holder.itemView.getTag() != task) {
        if (task.getStatus() == Task.TaskStatus.FINISH || task.getStatus() == Task.TaskStatus.FAIL) TaskRunner.handleTaskFinished(TaskRunner.this, task);
        return;
      }
      holder.getStatusText().setText(task.getStatusText());
      String processing = task.getProcessing();
      if (processing != null) {
        holder.getProcessingLayout().setVisibility(View.VISIBLE);
        holder.getProcessingText().setText(processing);
      } else {
        holder.getProcessingLayout().setVisibility(View.GONE);
      }

      // All three groups are hidden first, so each status shows only its own controls.
      holder.getResultView().setVisibility(View.GONE);
      holder.getWorkingButtons().setVisibility(View.GONE);
      holder.getFinishedButtons().setVisibility(View.GONE);
      holder.getDetailButton().setVisibility(View.GONE);
      boolean showProgress = false;
      Task.TaskStatus status = task.getStatus();
      // A null status shows the working group with resume and pause hidden, which leaves the stop
      // control.
      if (status == null) {
        holder.getWorkingButtons().setVisibility(View.VISIBLE);
        holder.getResumeButton().setVisibility(View.GONE);
        holder.getPauseButton().setVisibility(View.GONE);
      } else {
        switch (status) {
          case PAUSE:
            holder.getWorkingButtons().setVisibility(View.VISIBLE);
            holder.getResumeButton().setVisibility(View.VISIBLE);
            holder.getPauseButton().setVisibility(View.GONE);
            showProgress = true;
            break;
          case WORK:
            holder.getWorkingButtons().setVisibility(View.VISIBLE);
            holder.getResumeButton().setVisibility(View.GONE);
            holder.getPauseButton().setVisibility(View.VISIBLE);
            showProgress = true;
            break;
          case FINISH:
            holder.getResultView().setVisibility(View.VISIBLE);

            class CountResultsAction extends Lambda<Unit> implements Function0<Unit> {
              CountResultsAction() {
                super(0);
              }

              @Override
              public Unit invoke() {
                countResults();
                return Unit.INSTANCE;
              }

              public final void countResults() {
                final ArrayList<TaskResult> list = task.getItems();
                // IntRef holders let the nested ShowResultsAction read the counts that this loop
                // builds.
                final Ref.IntRef ignoredCount = new Ref.IntRef();
                ignoredCount.element = 0;
                final Ref.IntRef successCount = new Ref.IntRef();
                successCount.element = 0;
                final Ref.IntRef failCount = new Ref.IntRef();
                failCount.element = 0;
                Iterator<TaskResult> iterator = list.iterator();

                while (iterator.hasNext()) {
                  TaskResult result = iterator.next();
                  // Only the three statuses are counted. With 5 items (3 SUCCESS, 1 FAIL, 1
                  // IGNORE), the call is setCounts(5, 3, 1, 1).
                  switch (result.getStatus()) {
                    case FAIL:
                      failCount.element++;
                      break;
                    case SUCCESS:
                      successCount.element++;
                      break;
                    case IGNORE:
                      ignoredCount.element++;
                  }
                }

                class ShowResultsAction extends Lambda<Unit> implements Function0<Unit> {
                  ShowResultsAction() {
                    super(0);
                  }

                  @Override
                  public Unit invoke() {
                    showResults();
                    return Unit.INSTANCE;
                  }

                  public final void showResults() {
                    holder.getResultView()
                      .setCounts(list.size(), successCount.element, failCount.element, ignoredCount.element);
                    // The detail button appears only when there are results; otherwise it keeps
                    // the no-op listener set during bind.
                    if (!list.isEmpty()) {
                      holder.getDetailButton().setVisibility(View.VISIBLE);
                      holder.getDetailButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View clickedView) {
                          TaskRunner.this.addFragment(
                              TaskResultFragment.Companion.newInstance(list));
                        }
                      });
                    }

                  }
                }

                // The counts are made off the main thread, and the view update is handed to
                // runOnUiSafely.
                TaskRunner.this.runOnUiSafely(new ShowResultsAction());
              }
            }

            // Kotlin's thread(start = true, isDaemon = false, no class loader, no name, priority
            // -1) starts a new thread right away for the counting.
            ThreadsKt.thread(true, false, null, null, -1, new CountResultsAction());
            // a finished task also shows the finished buttons
          case FAIL:
            holder.getFinishedButtons().setVisibility(View.VISIBLE);
            // This runs during binding, so each rebind of a FINISH or FAIL row reports the task to
            // onTaskFinished again.
            TaskRunner.handleTaskFinished(TaskRunner.this, task);
            break;
          default:
        }
      }

      // For example, 3 worked of 10 items shows the bar at 3/10. Other statuses hide the bar.
      if (showProgress) {
        holder.getProgressBar().setVisibility(View.VISIBLE);
        holder.getProgressBar().setMax(task.getItemCount());
        holder.getProgressBar().setProgress(task.getWorkedCount());
      } else {
        holder.getProgressBar().setVisibility(View.GONE);
      }

    }

    @Override
    public int getItemCount() {
      return TaskRunner.this.getTasks().size();
    }

    // holds the views of one task row
    public final class TaskViewHolder extends RecyclerView.ViewHolder {
      private TextView statusText;
      private LinearLayout sourceLayout;
      private TextView sourceText;
      private LinearLayout targetLayout;
      private TextView targetText;
      private LinearLayout processingLayout;
      private TextView processingText;
      private ProgressBar progressBar;
      private TaskResultView resultView;
      private LinearLayout workingButtons;
      private TextView resumeButton;
      private TextView pauseButton;
      private TextView stopButton;
      private LinearLayout finishedButtons;
      private TextView detailButton;
      private TextView dismissButton;

      public final TextView getStatusText() {
        return this.statusText;
      }

      public final LinearLayout getSourceLayout() {
        return this.sourceLayout;
      }

      public final TextView getSourceText() {
        return this.sourceText;
      }

      public final LinearLayout getTargetLayout() {
        return this.targetLayout;
      }

      public final TextView getTargetText() {
        return this.targetText;
      }

      public final LinearLayout getProcessingLayout() {
        return this.processingLayout;
      }

      public final TextView getProcessingText() {
        return this.processingText;
      }

      public final ProgressBar getProgressBar() {
        return this.progressBar;
      }

      public final TaskResultView getResultView() {
        return this.resultView;
      }

      public final LinearLayout getWorkingButtons() {
        return this.workingButtons;
      }

      public final TextView getResumeButton() {
        return this.resumeButton;
      }

      public final TextView getPauseButton() {
        return this.pauseButton;
      }

      public final TextView getStopButton() {
        return this.stopButton;
      }

      public final LinearLayout getFinishedButtons() {
        return this.finishedButtons;
      }

      public final TextView getDetailButton() {
        return this.detailButton;
      }

      public final TextView getDismissButton() {
        return this.dismissButton;
      }

      /**
       * The views are looked up once per row, so binding never searches the hierarchy.
       */
      public TaskViewHolder(View view) {
        super(view);
        this.statusText = view.findViewById(ViewIds.tv_status);
        this.sourceLayout = view.findViewById(ViewIds.ll_source);
        this.sourceText = view.findViewById(ViewIds.tv_source);
        this.targetLayout = view.findViewById(ViewIds.ll_target);
        this.targetText = view.findViewById(ViewIds.tv_target);
        this.processingLayout = view.findViewById(ViewIds.ll_processing);
        this.processingText = view.findViewById(ViewIds.tv_processing);
        this.progressBar = view.findViewById(ViewIds.progressbar);
        this.resultView = view.findViewById(ViewIds.view_result);
        this.workingButtons = view.findViewById(ViewIds.ll_btn_working);
        this.resumeButton = view.findViewById(ViewIds.tv_resume);
        this.pauseButton = view.findViewById(ViewIds.tv_pause);
        this.stopButton = view.findViewById(ViewIds.tv_stop);
        this.finishedButtons = view.findViewById(ViewIds.ll_btn_finished);
        this.detailButton = view.findViewById(ViewIds.tv_detail);
        this.dismissButton = view.findViewById(ViewIds.tv_dismiss);
      }


    }
  }

}
