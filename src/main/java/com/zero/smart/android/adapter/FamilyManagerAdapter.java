/*
 * Lists families by name in a RecyclerView and forwards a tap on any row to an
 * OnRecyclerViewItemClickListener as that row's position. The families come in a ZeroArray given
 * at construction and are read only through get and size. The listener can be set at any time, and
 * taps made before it is set are ignored.
 */
package com.zero.smart.android.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zero.base.util.ZeroArray;
import com.zero.smart.android.R;
import com.zero.smart.android.entity.Family;
import com.zero.smart.android.interfaces.OnRecyclerViewItemClickListener;

import java.util.List;

public class FamilyManagerAdapter extends RecyclerView.Adapter<FamilyManagerAdapter.ViewHolder> {

    private OnRecyclerViewItemClickListener listener;

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Must be non-null, because getItemCount calls size on it with no check; the caller keeps the
     * same instance, so its changes show once the adapter is notified.
     */
    private ZeroArray<Family> datas = null;

    public FamilyManagerAdapter(ZeroArray<Family> datas) {
        this.datas = datas;
    }

    @NonNull
    @Override
    public FamilyManagerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_family_manager, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FamilyManagerAdapter.ViewHolder viewHolder, final int position) {
        Family family = datas.get(position);
        viewHolder.mTvFamilyName.setText(family.getFamilyName());

        // The whole row is the tap target; the listener is rebuilt on each bind so it carries the
        // position from that bind.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull FamilyManagerAdapter.ViewHolder viewHolder, final int position, @NonNull List<Object> payloads) {
        // The base implementation calls the plain bind, so a payload update redraws the name and
        // resets the listener.
        super.onBindViewHolder(viewHolder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView mTvFamilyName;

        /**
         * Looks up the name view once so every later bind can reuse it.
         */
        public ViewHolder(View view) {
            super(view);
            mTvFamilyName = (TextView) view.findViewById(R.id.tv_family_name);
        }

    }

}
