/* Stand-in for the support library RecyclerView (not served by Maven Central): a GridView that shows a RecyclerView.Adapter in the span count of its GridLayoutManager. */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.HashMap;
import java.util.Map;

public class RecyclerView extends GridView {
	public static final int NO_POSITION = -1;

	public RecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Ignored here; RecyclerView keeps this flag for layout.
	 */
	public void setHasFixedSize(boolean hasFixedSize) {
	}

	public void setLayoutManager(GridLayoutManager layout) {
		setNumColumns(layout.getSpanCount());
	}

	public void setAdapter(final Adapter adapter) {
		super.setAdapter(new BaseAdapter() {
			// item views may be Glide targets, which keep their tag for themselves
			private final Map<View, ViewHolder> holders = new HashMap<View, ViewHolder>();

			public int getCount() {
				return adapter.getItemCount();
			}

			public Object getItem(int position) {
				return null;
			}

			public long getItemId(int position) {
				return position;
			}

			@SuppressWarnings("unchecked")
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder = holders.get(convertView);
				if (holder == null) {
					// The view type is always 0 here; RecyclerView passes getItemViewType's
					// result.
					holder = adapter.onCreateViewHolder(parent, 0);
					holders.put(holder.itemView, holder);
				}
				holder.position = position;
				adapter.onBindViewHolder(holder, position);
				return holder.itemView;
			}
		});
	}

	public abstract static class Adapter<VH extends ViewHolder> {
		public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

		public abstract void onBindViewHolder(VH holder, int position);

		public abstract int getItemCount();
	}

	public abstract static class ViewHolder {
		public final View itemView;
		int position = NO_POSITION;

		public ViewHolder(View itemView) {
			this.itemView = itemView;
		}

		/**
		 * This is the last bound position; RecyclerView's can change with adapter updates.
		 */
		public final int getAdapterPosition() {
			return position;
		}
	}
}
