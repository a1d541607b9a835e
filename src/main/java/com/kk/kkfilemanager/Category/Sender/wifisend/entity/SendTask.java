/*
 * Serializable record of one outgoing transfer, holding its id, file name, progress, state, file
 * type, byte range and description, all filled through setters. A new task starts in
 * TransferState.SendingBegin with FileType.file.
 */
package com.kk.kkfilemanager.Category.Sender.wifisend.entity;

import com.kk.kkfilemanager.Category.Sender.transfer.ByteRange;
import com.kk.kkfilemanager.Category.Sender.wifisend.model.FileType;
import com.kk.kkfilemanager.Category.Sender.wifisend.model.TransferState;

import java.io.Serializable;
import java.util.UUID;

public final class SendTask implements Serializable
{
	// task fields
	String id;
	String fileName;
	float progress;
	TransferState status = TransferState.SendingBegin;
	FileType fileType = FileType.file;
	/**
	 * Byte range of the transfer, null until setTransfer is called.
	 */
	ByteRange transfer;
	String fileDesc;
	
	/**
	 * Gives each task a fresh random UUID string, so ids from separate calls differ.
	 */
	public SendTask()
	{
		this.id = UUID.randomUUID().toString();
	}
	
	/**
	 * Uses the caller's id unchanged; no UUID is generated.
	 */
	public SendTask(String id)
	{
		this.id = id;
	}
	
	public String getId()
	{
		return this.id;
	}
	
	public String getFileName()
	{
		return this.fileName;
	}
	
	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}
	
	public float getProgress()
	{
		return this.progress;
	}
	
	public void setProgress(float progress)
	{
		this.progress = progress;
	}
	
	public void setStatus(TransferState status)
	{
		this.status = status;
	}
	
	public FileType getFileType()
	{
		return this.fileType;
	}
	
	public void setFileType(FileType fileType)
	{
		this.fileType = fileType;
	}
	
	public ByteRange getTransfer()
	{
		return this.transfer;
	}
	
	public void setTransfer(ByteRange transfer)
	{
		this.transfer = transfer;
	}
	
	public String getFileDesc()
	{
		return this.fileDesc;
	}
	
	public void setFileDesc(String fileDesc)
	{
		this.fileDesc = fileDesc;
	}
}
