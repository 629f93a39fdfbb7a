package rallano.chat.coopro;

/**
 * Background polling thread. Each outer pass is about one second, and every interval in the config
 * is counted in passes.
 */
class coopwth extends Thread
{

	coopro	parent;
	int		counter;

	public coopwth(coopro parent)
	{
		this.parent = parent;
	}

	public void run()
	{
		System.err.println("Enter run in coopwth");
		int bannerTick = 0;
		int userListTick = 0;
		int refreshTick = 0;
		int tipTick = 0;
		int newsTick = 0;
		int clearUserTick = 0;
		int clearRoomTick = 0;
		int callerTick = 0;
		int roomListTick = 0;
		parent.updateBanner("getgraph", "");
		parent.renewList(parent.userLogFile);
		parent.updateList(parent.userLogFile, parent.userList, -1);
		parent.checkCallers();
		parent.updateChoice(parent.data.roomFile, parent.roomChoice);
		parent.updateList(parent.userLogFile, parent.userList, -1);
		while (!parent.kicked)
		{
			System.err.println("======== in run of coopwth ========");
			parent.setTipStatus(parent.timestamp());
			// Ten 100 ms ticks per pass. Interrupts are ignored, so kicked, checked once
			// per pass, is the normal way out.
			for (int tickSleep = 0; tickSleep < 10; tickSleep++)
			{
				parent.runPendingTask();
				try
				{
					Thread.sleep(100);
				}
				catch (InterruptedException ie)
				{
					;
				}
			}


			callerTick++;
			// Counters are compared with ==, so an interval below 1 never fires.
			if (callerTick == parent.data.callerPeriod)
			{
				callerTick = 0;
				parent.checkCallers();
			}
			userListTick++;
			if (userListTick == parent.data.userListPeriod)
			{
				userListTick = 0;
				parent.updateList(parent.userLogFile, parent.userList, -1);
				// Once the user is kicked, the parent logs out and the thread ends.
				if (parent.kicked)
				{
					parent.logout(true);
					break;
				}
			}
			roomListTick++;
			if (roomListTick == parent.data.roomListPeriod)
			{
				roomListTick = 0;
				parent.updateChoice(parent.data.roomFile, parent.roomChoice);
			}
			// With waitSleep 5, sleepUi runs when idleTicks is 4. idleTicks keeps rising to 6,
			// and after that only the else branch runs.
			if (parent.idleTicks == (parent.data.waitSleep - 1))
			{
				parent.sleepUi();
			}
			if (parent.idleTicks <= parent.data.waitSleep)
			{
				parent.idleTicks++;
				bannerTick++;
				if (bannerTick == parent.data.adPeriod)
				{
					bannerTick = 0;
					System.err.println("====>>>>in coopwth: update banner parent.kicked=" + parent.kicked);
					if (parent.kicked)
						break;
					parent.updateBanner("getgraph", "");
				}
				// A newsIndex of -1 means no news is showing. With newsLineCount 2 (the last index)
				// and newsIndex 0, the next passes show newsLines[1], then newsLines[2], then reset both to -1.
				if (parent.newsIndex > -1)
				{
					if (parent.newsIndex < parent.newsLineCount)
					{
						parent.showLine("News", parent.newsLines[++parent.newsIndex], coopro.LEVEL_3, coopro.LEVEL_3);
					}
					else
					{
						parent.newsLineCount = -1;
						parent.newsIndex = -1;
					}
				}
				refreshTick++;
				if (refreshTick == parent.data.refreshPeriod)
				{
					refreshTick = 0;
					parent.refreshChat(false, false);
				}
				// The break skips the news. News is counted only after msgTicks has passed newsWait.
				do
				{
					if (parent.msgTicks <= parent.data.newsWait)
					{
						parent.msgTicks++;
						break;
					}
					if (parent.data.newsOn)
					{
						newsTick++;
						if (newsTick == parent.data.newsPeriod)
						{
							newsTick = 0;
							parent.fetchNews();
						}
					}
				}
				while (false);
				
				clearUserTick++;
				if (clearUserTick == parent.data.clearUserPeriod)
				{
					clearUserTick = 0;
					parent.renewList(parent.userLogFile);
				}
				clearRoomTick++;
				if (clearRoomTick == parent.data.clearRoomPeriod)
				{
					clearRoomTick = 0;
					parent.renewList(parent.data.roomFile);
				}
				
				if (parent.mode == parent.MODE_APPLET)
				{
					tipTick++;
					if (tipTick == parent.data.adPeriod)
					{
						tipTick = 0;
						parent.showRandomTip();
					}
				}
			}
			else
				//over elapse
			{
				// Past waitSleep, only the user list is renewed, and only while showSleeper is
				// 1.
				if (parent.showSleeper == 1)
				{
					clearUserTick++;
					
					if (clearUserTick == parent.data.clearUserPeriod)
					{
						clearUserTick = 0;
						parent.renewList(parent.userLogFile);
					}
				}
			}
		}
	}
}
