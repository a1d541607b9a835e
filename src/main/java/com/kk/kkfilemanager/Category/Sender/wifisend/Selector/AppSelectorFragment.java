package com.kk.kkfilemanager.Category.Sender.wifisend.Selector;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.kk.kkfilemanager.Category.Sender.transfer.ByteRange;
import com.kk.kkfilemanager.Category.Sender.wifisend.WorkaroundFragment;
import com.kk.kkfilemanager.Category.Sender.wifisend.entity.SendTask;
import com.kk.kkfilemanager.Category.Sender.wifisend.callback.Resettable;
import com.kk.kkfilemanager.Category.Sender.wifisend.callback.SelectionProvider;
import com.kk.kkfilemanager.Category.Sender.wifisend.model.FileType;
import com.kk.kkfilemanager.Category.Sender.wifisend.model.TransferState;
import com.kk.kkfilemanager.KKFileManagerApplication;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

/**
 * 应用目录选择器。
 */
public class AppSelectorFragment extends WorkaroundFragment implements 
									AdapterView.OnItemClickListener,
									Resettable,SelectionProvider{

	/**
	 * Holds the GridView built on first creation so later calls return the same view.
	 */
	private GridView gridView;
	private List<PackageInfo> packages;
	private HashSet<String> selectedPackages=new HashSet<String>();
	private PackageListAdapter adapter;
	private Context context;
	private boolean firstSelection=true;
	private View rootView;

	/**
	 * Builds the app grid once and hands back the same view on later calls, so the scroll position
	 * and check marks survive.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A View can have only one parent. Re-adding a view that is still attached throws
		// IllegalStateException, so it is detached first.
		if(rootView!=null){
			ViewGroup parent = (ViewGroup) rootView.getParent();    
	        if (parent!=null){  
	            parent.removeView(rootView);  
	        }  
	        return rootView;  
		}else{
			context=getActivity();
			gridView=new GridView(context);
	        gridView.setNumColumns(4);//设置每行列数
	        
	        // Loaded once per fragment instance; a rebuilt view reuses the same list.
	        if(packages==null){
	        	packages=loadUserApps();
	        }
	        
	        // The adapter is given this same set, so it can see selection changes without a copy.
	        adapter=new PackageListAdapter(context,packages,selectedPackages);
	        gridView.setAdapter(adapter);
	        gridView.setOnItemClickListener(this);
	        
	        rootView=gridView;
	        
	        return gridView;
		}
	}
	
	/**
	 * 加载用户应用列表
	 */
	private static List<PackageInfo> loadUserApps(){
		List<PackageInfo> infos=KKFileManagerApplication.getInstance().getPackageManager().getInstalledPackages(0);
		 
		List<PackageInfo> result=new LinkedList<PackageInfo>();
		for(PackageInfo info:infos){
			// The AND yields either 0 or FLAG_SYSTEM, so this keeps only packages with the flag
			// clear.
			if((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM)<=0){
				result.add(info);
			}
		}
		return result;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		PackageViewHolder holder =(PackageViewHolder)view.getTag();
		
		// The check mark's visibility is taken as the current selection state of this row.
		if(holder.checkMark.getVisibility()==View.VISIBLE){
			holder.checkMark.setVisibility(View.GONE);
			
			SelectorChangedReceiver.broadcastIncrease(false);
			selectedPackages.remove(holder.path);
		}else{
			holder.checkMark.setVisibility(View.VISIBLE);
			
			SelectorChangedReceiver.broadcastIncrease(true);
			selectedPackages.add(holder.path);
		}
		
		// Runs only on the first click for this fragment instance.
		if(firstSelection){
			com.d.a.b.a(getActivity(), "select_file_transfer_para", "app");
			firstSelection=false;
		}
	}

	@Override
	public final Collection<SendTask> getSelectedItems() {
		List<SendTask> batchTransfers = new LinkedList<SendTask>();
		for(String path:selectedPackages){
			SendTask transfer =new SendTask();
			//获取本地包信息
			PackageManager pm= KKFileManagerApplication.getInstance().getPackageManager();
			// Parses the archive file at path. Returns null if the file cannot be read as a
			// package.
			PackageInfo info = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
			String name=null;
			if (info != null) {
			      ApplicationInfo appInfo = info.applicationInfo;
			      // Pointing publicSourceDir at the archive lets getApplicationLabel load the
			      // label from that file.
			      appInfo.publicSourceDir=path;
			      name=pm.getApplicationLabel(appInfo).toString();
			      // An empty label is turned into null, so there is a single "no label" value.
			      if(TextUtils.isEmpty(name)){
			    	  name=null;
			      }
			}
			
			transfer.setFileDesc(name);
			
			transfer.setTransfer(ByteRange.fromFile(path));
			transfer.setProgress(0f);
			transfer.setStatus(TransferState.SendingBegin);
			transfer.setFileType(FileType.app);
			transfer.setFileName(path);
			batchTransfers.add(transfer);
		}
		return batchTransfers;
	}

	@Override
	public final void clearSelection() {
		// The adapter holds this same set, so after the clear a redraw shows no check marks.
		selectedPackages.clear();
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}
}
