package com.cyverex.recchat.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cyverex.recchat.Models.TargetApps;
import com.cyverex.recchat.R;
import com.cyverex.recchat.Utils.PreferenceUtils;

import java.util.ArrayList;

/**
 * Binds each target app to a switch whose state is saved in preferences as soon as it changes.
 */
public class AdapterTargetApps extends RecyclerView.Adapter<AdapterTargetApps.ViewHolder> {
    private ArrayList<TargetApps> list;
    private Context context;
    public AdapterTargetApps(ArrayList<TargetApps> list, Context context){
        this.list=list;
        this.context=context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        SwitchCompat switch_button;
        TextView text;
        public ViewHolder(View itemView) {
            super(itemView);
            switch_button= (SwitchCompat) itemView.findViewById(R.id.switch_button);
            text= (TextView) itemView.findViewById(R.id.text);
        }
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(context).inflate(R.layout.layout_target_app,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final TargetApps targetApp=list.get(position);
        holder.text.setText(targetApp.getName());
        // A recycled row's old listener is removed before the checked state is set, so it cannot
        // save this value under another app's key.
        holder.switch_button.setOnCheckedChangeListener(null);
        holder.switch_button.setChecked(targetApp.isSelected());
        holder.switch_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceUtils.setTargetAppSelected(context, targetApp.getPreferenceName(), isChecked);
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * This replaces the whole list and redraws every row.
     */
    public void setList(ArrayList<TargetApps> list) {
        this.list=list;
        this.notifyDataSetChanged();
    }
}
