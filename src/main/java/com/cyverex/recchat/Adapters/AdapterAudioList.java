package com.cyverex.recchat.Adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyverex.recchat.Database.DatabaseHelper;
import com.cyverex.recchat.Database.DatabaseUtils;
import com.cyverex.recchat.Interfaces.AdHelperInterface;
import com.cyverex.recchat.Models.Audio;
import com.cyverex.recchat.R;
import com.cyverex.recchat.Utils.PreferenceUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows recorded audio files with play, share, rename and delete actions, keeping the list in step
 * with disk and the database.
 */
public class AdapterAudioList extends RecyclerView.Adapter<AdapterAudioList.ViewHolder> {
    private Context context;
    String tag="AdapterAudioList";
    public ArrayList<Audio> list;
    private DatabaseHelper databaseHelper;
    AdHelperInterface adHelperInterface;


    public AdapterAudioList(Context context, ArrayList<Audio> list, AdHelperInterface adHelperInterface, DatabaseHelper databaseHelper) {
        this.context = context;
        this.list=list;
        this.databaseHelper=databaseHelper;
        this.adHelperInterface = adHelperInterface;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(context).inflate(R.layout.row_audio,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Audio audio=list.get(position);
        holder.name.setText(audio.getName());
        holder.size.setText(audio.getSize());
        holder.source.setText(audio.getSource());
        holder.time.setText(audio.getTime());
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(audio.getPath());
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listenAudio(audio.getPath());
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, so rows recycled or moved since
                // binding still act on their current index.
                showDeleteDialog(audio.getPath(),holder.getAdapterPosition());
            }
        });
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditDialog(audio,holder.getAdapterPosition());
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView name;
        TextView size;
        TextView time;
        TextView source;
        ImageView thumbnail;
        ImageView delete;
        ImageView share;
        ImageView edit;

        public ViewHolder(View itemView) {
            super(itemView);
            name= (TextView) itemView.findViewById(R.id.name);
            time= (TextView) itemView.findViewById(R.id.time);
            size= (TextView) itemView.findViewById(R.id.size);
            delete= (ImageView) itemView.findViewById(R.id.delete);
            source= (TextView) itemView.findViewById(R.id.source);
            thumbnail= (ImageView) itemView.findViewById(R.id.thumbnail);
            share= (ImageView) itemView.findViewById(R.id.share);
            edit=(ImageView) itemView.findViewById(R.id.edit);
        }
    }
    public void share(String absolutepath) {
        Uri uri=Uri.parse("file:///"+absolutepath);
        Intent share=new Intent(Intent.ACTION_SEND);
        share.setType("audio/*");
        share.putExtra(Intent.EXTRA_STREAM,uri);
        context.startActivity(Intent.createChooser(share,context.getString(R.string.choose_one)));
        adHelperInterface.onShareClicked();
    }

    /**
     * The existence check only logs; playback is attempted either way, and a failure to start the
     * chooser is swallowed.
     */
    private void listenAudio(String path) {
        File file=new File(path);
        if(file.exists()) {
          Log.d(tag,"file exists");
        }
        Uri uri= Uri.fromFile(file);
        Log.d(tag,"listenAudio uri="+uri);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(uri,"audio/*");
        try {
            context.startActivity(Intent.createChooser(i,context.getString(R.string.choose_one)));
        }
        catch (Exception ignored){
        }
        // This marks playback as done even when the chooser could not be started.
        PreferenceUtils.setPlayedOnce(context,true);
        adHelperInterface.onViewClicked();
    }
    private void makeToast(String s){
        Toast.makeText(context,s,Toast.LENGTH_SHORT).show();
    }
    /**
     * Deletes the file only after the user confirms. The row is removed from the list only when
     * the delete succeeds; otherwise an error toast is shown.
     */
    private void showDeleteDialog(final String path, final int position) {
        AlertDialog.Builder alert=new AlertDialog.Builder(this.context);
        alert.setTitle(context.getString(R.string.confirm_delete));
        alert.setMessage(context.getString(R.string.confirm_delete_message));
        alert.setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                File file=new File(path);
                Log.d(tag,"file name ="+file.getAbsolutePath());
                if(file.exists()) {
                    boolean deleted=file.delete();
                    Log.d(tag,"file deleted="+deleted);
                    if(deleted) {
                        makeToast(context.getString(R.string.deleted));
                        DatabaseUtils.delete(databaseHelper,file.getName());
                        // The list entry is removed before notifying, so the adapter count matches
                        // the notification.
                        list.remove(position);
                        notifyItemRemoved(position);
                    }
                    else
                        makeToast(context.getString(R.string.error));
                }
                else
                    makeToast(context.getString(R.string.error));


            }
        });
        alert.setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.create().show();
    }
    /**
     * Renames the file within its folder, keeping the audio extension from resources. An empty or
     * blank name is rejected before anything changes.
     */
    private void showEditDialog(final Audio audio, final int position) {
        AlertDialog.Builder alert=new AlertDialog.Builder(this.context);
        alert.setTitle(context.getString(R.string.rename_file));
        View v=LayoutInflater.from(context).inflate(R.layout.dialog_rename,null);
        final EditText editText = (EditText) v.findViewById(R.id.edittext);
        alert.setView(v);
        alert.setPositiveButton(context.getString(R.string.submit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                File file=new File(audio.getPath());
                Log.d(tag,"file name ="+file.getAbsolutePath());
                String newfilename=editText.getText().toString().trim();
                if(newfilename.length()==0)
                    makeToast(context.getString(R.string.enter_valid_name));
                else {
                    String ext=context.getString(R.string.audioExt);
                    // The user types the name without an extension; for example, "call1" becomes
                    // "call1" plus the audioExt string.
                    File newfile=new File(file.getParentFile(),newfilename+ext);
                    // A name that another recording already has is refused, so no file is overwritten.
                    if(file.exists() && (newfile.equals(file) || !newfile.exists())) {
                        boolean renamed=file.renameTo(newfile);
                        Log.d(tag,"file renamed="+renamed);
                        if(renamed) {
                            makeToast(context.getString(R.string.renamed));
                            // The database row is keyed by file name. The old entry is removed and
                            // a new one is saved under the new name with the same source.
                            DatabaseUtils.delete(databaseHelper,audio.getName());
                            audio.setPath(newfile.getAbsolutePath());
                            audio.setName(newfile.getName());
                            list.set(position,audio);
                            notifyItemChanged(position);
                            DatabaseUtils.saveNewSource(databaseHelper,audio.getName(),audio.getSource());
                        }

                        else
                            makeToast(context.getString(R.string.error));
                    }
                    else
                        makeToast(context.getString(R.string.error));
                }

            }
        });
        alert.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.create().show();
    }

}
