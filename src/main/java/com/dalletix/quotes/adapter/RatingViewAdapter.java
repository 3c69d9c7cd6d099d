/*
 * Displays rating rows of several kinds. Each row's getType picks the ViewRenderer that was
 * registered for that type. Renderers must be registered before rows are shown; the renderer
 * creates the holder and binds the item with the fragment's listener.
 */
package com.dalletix.quotes.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.dalletix.quotes.models.RatingInterface;
import com.dalletix.quotes.ui.fragment.RatingFragment;
import com.dalletix.quotes.ui.view.ViewRenderer;

import java.util.List;

public class RatingViewAdapter extends RecyclerView.Adapter {

   /**
    * Renderers are keyed by the type they report, and that type also serves as the RecyclerView
    * view type.
    */
   private final SparseArray<ViewRenderer> mRenderers = new SparseArray<>();
   private List<RatingInterface> mValues;
   private final RatingFragment.OnListFragmentInteractionListener mListener;

   public RatingViewAdapter(List<RatingInterface> items, RatingFragment.OnListFragmentInteractionListener listener) {
      mValues = items;
      mListener = listener;
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // A view type with no registered renderer is treated as a programming error and throws.
      ViewRenderer viewRenderer = mRenderers.get(viewType);
      if (viewRenderer == null) {
         throw new RuntimeException("Not supported Item View Type: " + viewType);
      }
      return viewRenderer.createViewHolder(parent);
   }

   @Override
   public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
      RatingInterface item = getItem(position);
      ViewRenderer renderer = mRenderers.get(item.getType());
      if (renderer == null) {
         throw new RuntimeException("Not supported View Holder: " + holder);
      }
      renderer.bindView(item, holder, mListener);
   }

   /**
    * Each type may have only one renderer; registering a second renderer for a type throws.
    */
   public void registerRenderer(ViewRenderer renderer) {
      int type = renderer.getType();
      if (mRenderers.get(type) != null) {
         throw new RuntimeException("ViewRenderer already exist with this type: " + type);
      }
      mRenderers.put(type, renderer);
   }

   @Override
   public int getItemViewType(int position) {
      return getItem(position).getType();
   }

   private RatingInterface getItem(int position) {
      return mValues.get(position);
   }

   @Override
   public int getItemCount() {
      if (mValues != null) {
         return mValues.size();
      }
      return 0;
   }

   public void addContent(List<RatingInterface> content) {
      mValues.addAll(content);
      notifyDataSetChanged();
   }

}
