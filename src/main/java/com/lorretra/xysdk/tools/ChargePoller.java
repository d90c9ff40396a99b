/*
 * Background thread that asks ApiClient.isChargeSuccess(key) about once a second and reports
 * onSuccess or onTimeout to the listener on this thread; stopPolling ends the loop after the
 * current pass.
 */
package com.lorretra.xysdk.tools;

import com.lorretra.xysdk.api.ApiClient;

public class ChargePoller extends Thread
{
	private volatile boolean running = true;
	private int retriesLeft = 300;
	private ChargeListener listener;
	private final String key;

	public interface ChargeListener
	{
		void onSuccess();
		void onTimeout();
	}

	public ChargePoller(String key)
	{
		this.key = key;
	}

	public void setListener(ChargeListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void run()
	{
		do
		{
			try
			{
				if (ApiClient.isChargeSuccess(key))
				{
					if (this.listener != null)
					{
						this.listener.onSuccess();
					}
					break;
				}
				else
				{
					// The counter is read before it is decremented, so the 301st failed check,
					// which sees 0, times out after 300 one-second sleeps.
					if (retriesLeft-- <= 0)
					{
						if (this.listener != null)
						{
							this.listener.onTimeout();
						}
						break;
					}

					Thread.sleep(1000);
				}
			}
			catch (InterruptedException localInterruptedException) {}
		} while (this.running);
	}

	public void stopPolling()
	{
		this.running = false;
	}
}
