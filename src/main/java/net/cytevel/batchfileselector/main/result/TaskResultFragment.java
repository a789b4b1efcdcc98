/*
 * Shows the outcome of a batch task, one row per result with an old name, a new name and a status
 * colour. It holds the full result list and, on a worker thread, splits it into success, fail and
 * ignore lists, then posts the counts to a TaskResultView on the UI thread. Tapping a count in
 * that view copies the matching list into displayList, which is the only list the adapter reads.
 * Views are fetched through findCachedView, whose map is emptied when the view is destroyed.
 */
package net.cytevel.batchfileselector.main.result;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.HashMap;

import net.cytevel.batchfileselector.R;
import net.cytevel.batchfileselector.ViewIds;
import net.cytevel.batchfileselector.main.BaseFragment;
import net.cytevel.batchfileselector.main.task.model.TaskResult;
import net.cytevel.batchfileselector.main.task.view.TaskResultView;

public final class TaskResultFragment extends BaseFragment {

	/**
	 * The constructors are private or marker-only, so instances come from Companion.newInstance.
	 */
	public static final Factory Companion = new Factory(null);
	/**
	 * This is the caller's list object, assigned without a copy.
	 */
	private final ArrayList<TaskResult> allResults;
	/**
	 * This is the adapter's sole data source; it is filled by newInstance and replaced by each
	 * count click.
	 */
	private final ArrayList<TaskResult> displayList;
	// Views already looked up, keyed by view id
	private HashMap viewCache;
	private ResultAdapter adapter;
	/**
	 * These three lists are cleared and refilled on the worker thread in loadResults, and read on
	 * the UI thread for the counts and the click handlers.
	 */
	private final ArrayList<TaskResult> failList;
	private final ArrayList<TaskResult> ignoreList;
	private final ArrayList<TaskResult> successList;

	private TaskResultFragment(ArrayList<TaskResult> allResults) {
		this.allResults = allResults;
		this.adapter = new ResultAdapter();
		this.successList = new ArrayList<>();
		this.failList = new ArrayList<>();
		this.ignoreList = new ArrayList<>();
		this.displayList = new ArrayList<>();
	}

	/**
	 * This constructor is used by the Factory, and the marker argument is ignored.
	 */
	public TaskResultFragment(ArrayList list, DefaultConstructorMarker marker) {
		this(list);
	}

	private void loadResults() {
		// Sorts the results by status off the main thread, then shows the counts
		final class RefreshResultsTask extends Lambda<Unit> implements Function0<Unit> {
			RefreshResultsTask() {
				super(0);
			}

			@Override
			public Unit invoke() {
				run();
				return Unit.INSTANCE;
			}

			public final void run() {
				// a view made anew sorts the results again, so the lists start empty
				TaskResultFragment.this.getSuccessList().clear();
				TaskResultFragment.this.getFailList().clear();
				TaskResultFragment.this.getIgnoreList().clear();
				// Results with any status other than the three cases reach continue and land in no
				// list, so the three counts could then sum to less than the total.
				for (TaskResult result : TaskResultFragment.this.getAllResults()) {
					TaskResult.TaskStatus status = result.getStatus();
					ArrayList<TaskResult> list;
					switch (status) {
						case SUCCESS:
							list = TaskResultFragment.this.getSuccessList();
							break;
						case FAIL:
							list = TaskResultFragment.this.getFailList();
							break;
						case IGNORE:
							list = TaskResultFragment.this.getIgnoreList();
							break;
						default:
							continue;
					}
					list.add(result);
				}
				final class ShowCountsTask extends Lambda<Unit> implements Function0<Unit> {
					ShowCountsTask() {
						super(0);
					}

					@Override
					public Unit invoke() {
						run();
						return Unit.INSTANCE;
					}

					public final void run() {
						((TaskResultView) TaskResultFragment.this.findCachedView(ViewIds.view_result))
								.setCounts(TaskResultFragment.this.getAllResults().size(), TaskResultFragment.this.getSuccessList().size(),
								TaskResultFragment.this.getFailList().size(), TaskResultFragment.this.getIgnoreList().size());
					}
				}
				// The counts are set on the UI thread. For example, 5 results with 3 SUCCESS, 1
				// FAIL and 1 IGNORE give setCounts(5, 3, 1, 1).
				TaskResultFragment.this.runOnUiSafely(new ShowCountsTask());
			}
		}
		// The Kotlin thread() arguments are start=true, isDaemon=false, no class loader, no name
		// and priority -1, which leaves the default priority; so a new non-daemon thread starts at
		// once.
		ThreadsKt.thread(true, false, null, null, -1, new RefreshResultsTask());
	}

	private void setupViews() {
		RecyclerView recyclerView = (RecyclerView) this.findCachedView(ViewIds.rv_item);
		Intrinsics.checkExpressionValueIsNotNull(recyclerView, "rv_item");
		recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
		// This second lookup is served from the view cache.
		recyclerView = (RecyclerView) this.findCachedView(ViewIds.rv_item);
		Intrinsics.checkExpressionValueIsNotNull(recyclerView, "rv_item");
		recyclerView.setAdapter(this.adapter);
		((TaskResultView) this.findCachedView(ViewIds.view_result)).setListener(new TaskResultView.ResultListener() {
			// Each handler copies the chosen list into displayList rather than sharing it, then
			// redraws the whole list.
			@Override
			public void onTotalClicked() {
				TaskResultFragment.this.getDisplayList().clear();
				TaskResultFragment.this.getDisplayList().addAll(TaskResultFragment.this.getAllResults());
				TaskResultFragment.this.getAdapter().notifyDataSetChanged();
			}

			@Override
			public void onFailedClicked() {
				TaskResultFragment.this.getDisplayList().clear();
				TaskResultFragment.this.getDisplayList().addAll(TaskResultFragment.this.getFailList());
				TaskResultFragment.this.getAdapter().notifyDataSetChanged();
			}

			@Override
			public void onSucceededClicked() {
				TaskResultFragment.this.getDisplayList().clear();
				TaskResultFragment.this.getDisplayList().addAll(TaskResultFragment.this.getSuccessList());
				TaskResultFragment.this.getAdapter().notifyDataSetChanged();
			}

			@Override
			public void onIgnoredClicked() {
				TaskResultFragment.this.getDisplayList().clear();
				TaskResultFragment.this.getDisplayList().addAll(TaskResultFragment.this.getIgnoreList());
				TaskResultFragment.this.getAdapter().notifyDataSetChanged();
			}
		});
	}

	public final ResultAdapter getAdapter() {
		return this.adapter;
	}

	public final ArrayList<TaskResult> getAllResults() {
		return this.allResults;
	}

	public final ArrayList<TaskResult> getDisplayList() {
		return this.displayList;
	}

	public final ArrayList<TaskResult> getFailList() {
		return this.failList;
	}

	public final ArrayList<TaskResult> getIgnoreList() {
		return this.ignoreList;
	}

	public final ArrayList<TaskResult> getSuccessList() {
		return this.successList;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Intrinsics.checkParameterIsNotNull(inflater, "inflater");
		return inflater.inflate(R.layout.task_result_fragment, null);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Emptying the cache keeps a recreated view from getting views of the destroyed one.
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

		View cached = (View) this.viewCache.get(id);
		View view = cached;
		// On a miss the view is searched in the fragment's root and stored. If the id is absent,
		// null is stored, which looks like a miss again next time. With no root view, null is
		// returned and nothing is cached.
		if (cached == null) {
			view = this.getView();
			View root = view;
			if (view != null) {
				view = root.findViewById(id);
				this.viewCache.put(id, view);
			} else {
				view = null;
			}
		}

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Intrinsics.checkParameterIsNotNull(view, "view");
		super.onViewCreated(view, savedInstanceState);
		// The adapter is attached before the worker thread starts, so the results newInstance put
		// into displayList show right away.
		this.setupViews();
		this.loadResults();
	}

	public final class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ResultViewHolder> {

		@Override
		public void onBindViewHolder(ResultAdapter.ResultViewHolder holder, int position) {
			Intrinsics.checkParameterIsNotNull(holder, "holder");
			// The position indexes displayList; the first element becomes the old name and the
			// second the new name.
			TaskResult result = TaskResultFragment.this.getDisplayList().get(position);
			Intrinsics.checkExpressionValueIsNotNull(result, "list_display[position]");
			holder.getOldNameView().setText(result.getFirst());
			holder.getNewNameView().setText(result.getSecond());
			int colorRes;
			// SUCCESS maps to status_new, FAIL to error and IGNORE to status_ignored; any other
			// status throws NoWhenBranchMatchedException.
			switch (result.getStatus()) {
				case SUCCESS:
					colorRes = R.color.status_new;
					break;
				case FAIL:
					colorRes = R.color.error;
					break;
				case IGNORE:
					colorRes = R.color.status_ignored;
					break;
				default:
					throw new NoWhenBranchMatchedException();
			}

			TextView newNameView = holder.getNewNameView();
			Context context = TaskResultFragment.this.getContext();
			// Binding while the fragment has no context throws a NullPointerException.
			if (context == null) {
				Intrinsics.throwNpe();
				throw null;
			}

			newNameView.setTextColor(ContextCompat.getColor(context, colorRes));
		}

		@Override
		public ResultAdapter.ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			Intrinsics.checkParameterIsNotNull(parent, "parent");
			// The layout is inflated against the parent for its layout params without attaching,
			// because RecyclerView attaches rows itself.
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.task_result_fragment_list_item, parent, false);
			Intrinsics.checkExpressionValueIsNotNull(view, "view");
			return new ResultAdapter.ResultViewHolder(view);
		}

		@Override
		public int getItemCount() {
			return TaskResultFragment.this.getDisplayList().size();
		}

		/**
		 * The two TextViews are looked up once per holder and reused on every bind.
		 */
		public final class ResultViewHolder extends RecyclerView.ViewHolder {

			private TextView newNameView;
			private TextView oldNameView;

			public final TextView getNewNameView() {
				return this.newNameView;
			}

			public final TextView getOldNameView() {
				return this.oldNameView;
			}

			public ResultViewHolder(View view) {
				super(view);
				Intrinsics.checkParameterIsNotNull(view, "view");
				TextView textView = view.findViewById(ViewIds.tv_old_name);
				Intrinsics.checkExpressionValueIsNotNull(textView, "view.tv_old_name");
				this.oldNameView = textView;
				textView = view.findViewById(ViewIds.tv_new_name);
				Intrinsics.checkExpressionValueIsNotNull(textView, "view.tv_new_name");
				this.newNameView = textView;
			}
		}
	}

	// Creates the fragment with all results shown at first
	public static final class Factory {

		private Factory() {
		}

		public Factory(DefaultConstructorMarker marker) {
			this();
		}

		/**
		 * The status lists stay empty until onViewCreated runs loadResults, while displayList
		 * already holds every result.
		 */
		public final TaskResultFragment newInstance(ArrayList<TaskResult> list) {
			Intrinsics.checkParameterIsNotNull(list, "list");
			TaskResultFragment fragment = new TaskResultFragment(list, null);
			fragment.getDisplayList().addAll(list);
			return fragment;
		}
	}
}
