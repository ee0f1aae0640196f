/*
 * Downloads the tip configuration through GetTipsInvoker, stores it in the shared AppData and then
 * signals a Handler with what 111. run does nothing when AppData is null; the Handler is optional.
 * checkTipFile first makes sure the tip directory exists. With an empty name it fetches the
 * default tip file. With a named tip it downloads only when no local copy exists, and otherwise
 * reads the stored config.
 */
package com.example.myThread;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.example.classes.AppData;
import com.example.classes.GetTipsInvoker;
import com.example.classes.TipManager;
import com.example.mytools.StringUtils;

import java.io.File;

public class GetTipsThread extends Thread
{
	private AppData ad;
	private Handler shandler;


	public GetTipsThread(AppData ad, Handler shandler)
	{
		this.ad = ad;
		this.shandler = shandler;
	}


	@Override
	public void run()
	{
		// With a null AppData there is no work and no message.
		if (ad != null)
		{
			// Nothing is caught here, so an exception from checkTipFile escapes run and the 111
			// message is not sent.
			checkTipFile("");
			if (shandler != null)
			{
				Message msg = shandler.obtainMessage();
				msg.what = 111;
				shandler.sendMessage(msg);
			}
		}
	}


	private void checkTipFile(String tipName)
	{
		File f = new File(TipManager.FILEPATH);
		if (!f.exists() || !f.isDirectory())
		{
			// mkdirs also creates missing parent directories; its result is not checked.
			f.mkdirs();
		}
		if (StringUtils.isNullOrEmpty(tipName))
		{
			GetTipsInvoker inv = new GetTipsInvoker(ad.getAddress(), "", TipManager.getTipFileName());
			// The invoker result replaces the stored config even when null; the null case is only
			// logged below.
			ad.setServerConfig(inv.Invok());
			if (ad.getServerConfig(false) != null)
			{
				ad.getServerConfig(false).deleteAllFile(f);
				ad.getServerConfig(false).saveFile();
			}
			else
			{
				Log.e("GetTipsThread-GetTipsInvoker", "is null");
			}
		}
		else
		{
			String name = TipManager.getTipLocalName(tipName);
			File ftip = new File(name);
			// A local file that already exists is read rather than downloaded again.
			if (!ftip.exists())
			{
				GetTipsInvoker inv = new GetTipsInvoker(ad.getAddress(), "", tipName);
				ad.setServerConfig(inv.Invok());
				if (ad.getServerConfig(false) != null)
				{
					ad.getServerConfig(false).deleteAllFile(f);
					ad.getServerConfig(false).saveFile(ftip);
				}
				else
				{
					Log.i("GetTipsThread-GetTipsInvoker", "is null");
				}
			}
			else
			{
				ad.getServerConfig(true).readFile();
			}
		}

	}
}
