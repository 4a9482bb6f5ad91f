/*
 * Runs a full data sync with the server on a background AsyncTask owned by a retained fragment.
 * startLoading launches SyncTask, which works through four steps in order. First it uploads
 * started ticket locations and tickets that are not yet uploaded. It then replaces the local
 * tickets with a fresh download for the technician, pages in each ticket's locations with their
 * products and traps, and finally replaces the local config tables. Each later step runs only when
 * the earlier response is absent or has result code 0, and isCancelled is checked between network
 * calls and database writes so cancel ends the run early. Progress goes out as ProgressStatus
 * messages rising from 1 to 100, and the final ServiceResponse is stored in mServiceResponse and
 * passed to notifyCompletion.
 */
package com.melrelia.android.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.melrelia.android.database.DatabaseAdapter;
import com.melrelia.android.errors.ErrorService;
import com.melrelia.android.prius.Action;
import com.melrelia.android.prius.ActionThreshold;
import com.melrelia.android.prius.AerationPart;
import com.melrelia.android.prius.AwtChemicalItemOrganic;
import com.melrelia.android.prius.Equipment;
import com.melrelia.android.prius.EventConfig;
import com.melrelia.android.prius.FollowUp;
import com.melrelia.android.prius.FollowUpPriority;
import com.melrelia.android.prius.ItemEPA;
import com.melrelia.android.prius.Location;
import com.melrelia.android.prius.Organic;
import com.melrelia.android.prius.OrganicWorkType;
import com.melrelia.android.prius.Precipitation;
import com.melrelia.android.prius.PrecipitationPercentage;
import com.melrelia.android.prius.Problem;
import com.melrelia.android.prius.SOTLProduct;
import com.melrelia.android.prius.SOTLTrap;
import com.melrelia.android.prius.SOTLocation;
import com.melrelia.android.prius.SOTicket;
import com.melrelia.android.prius.ServiceKit;
import com.melrelia.android.prius.ServiceNumberType;
import com.melrelia.android.prius.SiteCondition;
import com.melrelia.android.prius.WindDirection;
import com.melrelia.android.prius.WindVelocity;
import com.melrelia.android.prius.WindVelocityFacility;
import com.melrelia.android.util.AppProperties;
import com.melrelia.android.webservice.GetConfigRequest;
import com.melrelia.android.webservice.GetConfigResponse;
import com.melrelia.android.webservice.GetLocationsRequest;
import com.melrelia.android.webservice.GetLocationsResponse;
import com.melrelia.android.webservice.GetTicketsRequest;
import com.melrelia.android.webservice.GetTicketsResponse;
import com.melrelia.android.webservice.SendLocationRequest;
import com.melrelia.android.webservice.SendTicketRequest;
import com.melrelia.android.webservice.ServiceResponse;
import com.melrelia.android.webservice.WSService;

import java.util.ArrayList;
import java.util.Iterator;

public class SyncDataFragment extends ProgressObservable
{
	private static final String CLASSTAG = SyncDataFragment.class.getSimpleName();
	/**
	 * Public tag string; nothing in this class reads it.
	 */
	public static final String TAG_SYNC_DATA = "TAG_SYNC_DATA";
	
	private static final String PROGRESS_UPLOAD = "Uploading Tickets...";
	private static final String PROGRESS_DOWNLOAD_SOT = "Downloading Tickets...";
	private static final String PROGRESS_SAVE = "Saving...";
	/**
	 * Used as a prefix: downloadLocations appends a " (done/total)" counter to it.
	 */
	private static final String PROGRESS_DOWNLOAD_SOTL = "Download Sites";
	private static final String PROGRESS_DOWNLOAD_CONFIG = "Downloading Config...";
	private static final String PROGRESS_DONE = "Done";
	
	/**
	 * The running task, or null once onPostExecute has run. cancel() only reaches the task held
	 * here.
	 */
	private SyncTask mSyncTask;
	
	/**
	 * Null until a run completes. It can also stay null after a run whose doInBackground returned
	 * null, so hasResult is false in that case too.
	 */
	private ServiceResponse mServiceResponse = null;
	
	// Number of SOTLocations requested per page.
	private static final int SOTLOCATIONS_COUNT = 100;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Retaining the fragment keeps mSyncTask and mServiceResponse alive when the activity is
		// recreated, so a running sync and its result outlive the activity that started it.
		setRetainInstance(true);
		Log.d("PriusMobile", CLASSTAG + " onAttach");
	}

	public ServiceResponse getResult()
	{
		return mServiceResponse;
	}
	
	public boolean hasResult()
	{
		return (mServiceResponse != null);
	}

	/**
	 * initialization true skips the upload step. technicianPK becomes params[0] in doInBackground.
	 * Each call creates a new task and overwrites mSyncTask without cancelling any earlier one, so
	 * cancel() afterwards reaches only the newest task.
	 */
	public void startLoading(boolean initialization, Integer technicianPK)
	{
		mSyncTask = new SyncTask();
		mSyncTask.setInitialization(initialization);
		mSyncTask.execute(technicianPK);
	}

	public void cancel()
	{
		// With no task started, or after a task has finished (onPostExecute nulls mSyncTask), this
		// does nothing.
		if (mSyncTask != null)
		{
			// The true argument lets AsyncTask interrupt the worker thread. The steps also poll
			// isCancelled, so a cancel is seen between network calls and inserts.
			mSyncTask.cancel(true);
		}
	}

	/**
	 * The Integer parameter is the technician PK and ProgressStatus is the progress type. The
	 * ServiceResponse it produces is the last response of the step chain, a wrapped error, or
	 * null.
	 */
	private class SyncTask extends AsyncTask<Integer, ProgressStatus, ServiceResponse>
	{
		/**
		 * Chosen before execute; when true the upload step is skipped and serviceResponse stays
		 * null until the download.
		 */
		private boolean initialization = false;
		
		public void setInitialization(boolean initialization)
		{
			this.initialization = initialization;
		}
		
		@Override
		protected ServiceResponse doInBackground(Integer... params)
		{
			Log.d("PriusMobile", CLASSTAG + " doInBackground");

			// Timestamps taken after each step feed the duration logs below. A skipped step simply
			// logs a near-zero span.
			long start = System.currentTimeMillis();
			
			ServiceResponse serviceResponse = null;

			try
			{
				publishProgress(new ProgressStatus(PROGRESS_UPLOAD, 1));
				
				// if it was cancelled, just return
				if (isCancelled())
				{
					return null;
				}
				
				// Upload Tickets and SOTLocations that are not uploaded yet.
				if (!initialization)
				{
					// uploadTickets returns null when nothing needed sending. The check below
					// treats that the same as success.
					serviceResponse = uploadTickets();
				}
				
				long uploadSOT = System.currentTimeMillis();
				
				// if it was cancelled, just return
				if (isCancelled())
				{
					return null;
				}
				
				// A null response means nothing was sent, either because the run is an
				// initialization or because no record qualified. A failed upload leaves its own
				// response as the result, and the downloads are skipped.
				if (serviceResponse == null || (serviceResponse != null && serviceResponse.getResult().getCode() == 0))
				{
					// Download/Save Tickets
					serviceResponse = downloadTickets(params[0]);
				}
				
				long downloadSOT = System.currentTimeMillis();
				
				// The && chain stops at the code check before the casts. The casts are only
				// reached when code is 0, and that response can only have come from
				// downloadTickets. A ticket response with no tickets skips the location step but
				// keeps code 0, so config is still downloaded.
				if (serviceResponse != null && serviceResponse.getResult().getCode() == 0
						&& ((GetTicketsResponse) serviceResponse).getSoTickets() != null
						&& ((GetTicketsResponse) serviceResponse).getSoTickets().size() > 0)
				{
					serviceResponse = downloadLocations(((GetTicketsResponse) serviceResponse).getSOTLocationCount());
				}
				long downloadSOTL = System.currentTimeMillis();
				
				// if it was cancelled, just return
				if (isCancelled())
				{
					return null;
				}
				
				// downloadLocations returns the response that ended the paging of the last ticket.
				// That is the final empty page on success, or an error response. It returns null
				// when no tickets are stored locally, and then the config step is skipped.
				if (serviceResponse != null && serviceResponse.getResult().getCode() == 0)
				{
					// Download/Save Config
					serviceResponse = downloadConfig();
				}
				long downloadConfig = System.currentTimeMillis();
				
				publishProgress(new ProgressStatus(PROGRESS_DONE, 100));
				
				Log.d("PriusMobile", CLASSTAG + " doInBackground Upload SOT:      " + (uploadSOT-start));
				Log.d("PriusMobile", CLASSTAG + " doInBackground Download SOT:    " + (downloadSOT-uploadSOT));
				Log.d("PriusMobile", CLASSTAG + " doInBackground Download SOTL:   " + (downloadSOTL-downloadSOT));
				Log.d("PriusMobile", CLASSTAG + " doInBackground Download Config: " + (downloadConfig-downloadSOTL));
				Log.d("PriusMobile", CLASSTAG + " doInBackground           Total: " + (System.currentTimeMillis()-start));
				
			}
			catch (Throwable t)
			{
				Log.e("PriusMobile", CLASSTAG + " doInBackground", t);
				// Any exception or error is turned into a response object. A crash therefore
				// reaches onPostExecute as a result carrying the message and throwable rather than
				// as null.
				serviceResponse = new GetTicketsResponse("Unhandled error", t);
				ErrorService.log(t);
			}
			
			return serviceResponse;
		}
		
		/**
		 * Walks every locally stored ticket. For each one it sends its qualifying locations first
		 * and then the ticket itself. The first response that is null or has a nonzero code is
		 * returned at once, so later records stay unsent. It returns the last successful response,
		 * or null if nothing was sent.
		 */
		private ServiceResponse uploadTickets()
		{
			ServiceResponse serviceResponse = null;
			
			// Boxed flag passed to setIsUploaded; the setter is fed a Boolean here.
			Boolean b = true;
			
			publishProgress(new ProgressStatus(PROGRESS_UPLOAD, 1));
			
			ArrayList<SOTicket> soTickets = SOTicket.findBySearch();
			Iterator<SOTicket> soti = soTickets.iterator();
			
			while (soti.hasNext())
			{
				SOTicket soTicket = soti.next();
				
				ArrayList<SOTLocation> sotLocations = soTicket.getSOTLocations();
				Iterator<SOTLocation> sotli = sotLocations.iterator();

				while (sotli.hasNext())
				{
					SOTLocation sotLocation = sotli.next();
					
					// Only upload started SOTLocations that are not uploaded yet.
					if (!"NotStarted".equals(sotLocation.getWorkingStatus()) && !sotLocation.isUploaded())
					{
						serviceResponse = WSService.callSendLocationService(new SendLocationRequest(AppProperties.getInstance().getProperty("SecurityKey"), sotLocation));
	
						// if it was cancelled, just return
						if (isCancelled())
						{
							return null;
						}
						
						if (serviceResponse != null && serviceResponse.getResult().getCode() == 0)
						{
							// The flag is set only in memory until update() below. A cancel
							// between the two leaves it unsaved, so the location is sent again on
							// the next sync.
							sotLocation.setIsUploaded(b);
							// if it was cancelled, just return
							if (isCancelled())
							{
								return null;
							}
							sotLocation.update();
						}
						else
						{
							return serviceResponse;
						}
					}
				}
				
				// Progress is set to 5 after every ticket rather than growing with the ticket
				// count.
				publishProgress(new ProgressStatus(PROGRESS_UPLOAD, 5));
				
				// Only upload started Tickets that are not uploaded yet.
				if (!"NotStarted".equals(soTicket.getJobStatus()) && !soTicket.isUploaded())
				{
					serviceResponse = WSService.callSendTicketService(new SendTicketRequest(AppProperties.getInstance().getProperty("SecurityKey"), soTicket));
					
					// if it was cancelled, just return
					if (isCancelled())
					{
						return null;
					}
					
					if (serviceResponse != null && serviceResponse.getResult().getCode() == 0)
					{
						soTicket.setIsUploaded(b);
						// if it was cancelled, just return
						if (isCancelled())
						{
							return null;
						}
						soTicket.update();
					}
					else
					{
						return serviceResponse;
					}
				}
			}

			return serviceResponse;
		}
		
		/**
		 * Downloads the technician's tickets and, only on code 0, replaces the local ticket tables
		 * with them. Progress goes to 10 before the call and 15 after. The raw response, or null
		 * on cancel, goes back to doInBackground.
		 */
		private ServiceResponse downloadTickets(Integer technicianPK)
		{
			String securityKey = AppProperties.getInstance().getProperty("SecurityKey");
			
			GetTicketsResponse getTicketsResponse = null;
			
			publishProgress(new ProgressStatus(PROGRESS_DOWNLOAD_SOT, 10));
			getTicketsResponse = WSService.callGetTicketsService(new GetTicketsRequest(securityKey, technicianPK));
			
			// if it was cancelled, just return
			if (isCancelled())
			{
				return null;
			}
			
			publishProgress(new ProgressStatus(PROGRESS_SAVE, 15));
			if (getTicketsResponse != null && getTicketsResponse.getResult().getCode() == 0)
			{
				saveTickets(getTicketsResponse);
			}
			return getTicketsResponse;
		}
		
		/**
		 * countLocations is the total reported by the ticket response and is used only for
		 * progress text and scaling. Paging runs per locally stored ticket until the server
		 * returns an empty or failed page.
		 */
		private ServiceResponse downloadLocations(Integer countLocations)
		{
			int progress = 20;
			int downloadedCount = 0;

			// This first message shows the count as passed in, before the default below replaces a
			// null or zero.
			publishProgress(new ProgressStatus(PROGRESS_DOWNLOAD_SOTL + " (0/" + countLocations + ")", progress));
			
			if (countLocations == null || (countLocations != null && countLocations == 0))
			{
				countLocations = SOTLOCATIONS_COUNT;
			}
			
			GetLocationsResponse getLocationsResponse = null;
			
			String securityKey = AppProperties.getInstance().getProperty("SecurityKey");
			
			// Paging cursor: the PK returned by saveLocations for the previous page, null for the
			// first request of each ticket.
			Integer lastServiceOrderTicketLocationPK = null;
			
			// if it was cancelled, just return
			if (isCancelled())
			{
				return null;
			}
			
			ArrayList<SOTicket> soTickets = SOTicket.findBySearch();
			Iterator<SOTicket> sotIterator = soTickets.iterator();
			while (sotIterator.hasNext())
			{
				SOTicket soTicket = sotIterator.next();
				// Reset for each ticket so its first request starts from the beginning of that
				// ticket's locations.
				lastServiceOrderTicketLocationPK = null;
				
				// if it was cancelled, just return
				if (isCancelled())
				{
					return null;
				}

				// The first page for this ticket. If it is empty or failed, the loop below is
				// skipped and this response becomes the one returned when it belongs to the last
				// ticket.
				getLocationsResponse = WSService.callGetLocationsService(new GetLocationsRequest(securityKey, soTicket.getServiceOrderTicketPK(), lastServiceOrderTicketLocationPK, SOTLOCATIONS_COUNT));
				
				// pull pages until no more records are returned.
				while (getLocationsResponse != null && getLocationsResponse.getResult().getCode() == 0 && getLocationsResponse.getSotLocations() != null && getLocationsResponse.getSotLocations().size() > 0)
				{
					// The PK of the last location inserted from this page becomes the cursor for
					// the next request.
					lastServiceOrderTicketLocationPK = saveLocations(getLocationsResponse);
					
					// Scale the progress to a maximum of 70 instead of 100, so it gets filled up quicker.
					Log.d("PriusMobile", CLASSTAG + " downloadLocations inc=" + Math.round(((float)(100f/(float)countLocations))*70f));
					// The step is round(100 / total * 70) per page. For a total of 250 that is 28,
					// so progress goes 20, 48, 76, 104. With the default total of 100, a single
					// page adds 70 and reaches 90. progress is not reset between tickets, so the
					// steps add up across them.
					progress += Math.round(((float)(100f/(float)countLocations))*70f);
					
					Log.d("PriusMobile", CLASSTAG + " downloadLocations p=" + progress);
					
					// Counts a full page each time, whatever the page held. This can overshoot the
					// total, and the capped branch below clamps the shown count.
					downloadedCount += SOTLOCATIONS_COUNT;
					
					// Below 90 the bar and counter show as computed. In the 250 example the second
					// page shows 76 and "200/250".
					if (progress < 90)
					{
						publishProgress(new ProgressStatus(PROGRESS_DOWNLOAD_SOTL + " (" + downloadedCount + "/" + countLocations + ")", progress));
					}
					else
					{
						// From 90 on, the bar is held at 90 and the counter at the total. The
						// third page in the 250 example computes 104 and 300 but shows 90 and
						// "250/250".
						publishProgress(new ProgressStatus(PROGRESS_DOWNLOAD_SOTL + " (" + (downloadedCount > countLocations ? countLocations : downloadedCount) + "/" + countLocations + ")", 90));
					}
					
					// if it was cancelled, just return
					if (isCancelled())
					{
						return null;
					}

					// Fetches the next page after the saved cursor. The loop ends when this page
					// is empty, null or has a nonzero code.
					getLocationsResponse = WSService.callGetLocationsService(new GetLocationsRequest(securityKey, soTicket.getServiceOrderTicketPK(), lastServiceOrderTicketLocationPK, SOTLOCATIONS_COUNT));
					
					// if it was cancelled, just return
					if (isCancelled())
					{
						return null;
					}
				}
				
			}
			
			// The final counter always reads total/total, whatever number of records actually
			// arrived.
			publishProgress(new ProgressStatus(PROGRESS_DOWNLOAD_SOTL + " (" + countLocations + "/" + countLocations + ")", progress));
			
			return getLocationsResponse;
		}
		
		/**
		 * Sends every locally stored ticket with the config request, so it must run after the
		 * tickets have been saved. Progress goes to 90, then 95. Config is only replaced on code
		 * 0; otherwise the existing config tables stay as they are.
		 */
		private ServiceResponse downloadConfig()
		{
			String securityKey = AppProperties.getInstance().getProperty("SecurityKey");
			
			ArrayList<SOTicket> soTickets = SOTicket.findBySearch();
			
			GetConfigResponse getConfigResponse = null;
			
			publishProgress(new ProgressStatus(PROGRESS_DOWNLOAD_CONFIG, 90));
			getConfigResponse = WSService.callGetConfigService(new GetConfigRequest(securityKey, soTickets));
			
			// if it was cancelled, just return
			if (isCancelled())
			{
				return null;
			}
			
			publishProgress(new ProgressStatus(PROGRESS_SAVE, 95));
			if (getConfigResponse != null && getConfigResponse.getResult().getCode() == 0)
			{
				saveConfig(getConfigResponse);
			}
			return getConfigResponse;
		}
		
		/**
		 * Clears all ticket data and then inserts the downloaded tickets. Locations are not
		 * inserted here; they arrive later through downloadLocations. A cancel after the delete
		 * leaves the ticket tables empty until the next sync.
		 */
		private void saveTickets(GetTicketsResponse getTicketsResponse)
		{
			// Delete all of the Tickets
			deleteTickets();

			// if it was cancelled, just return
			if (isCancelled())
			{
				return;
			}
			
			ArrayList<SOTicket> soTickets = getTicketsResponse.getSoTickets();
			// Calling iterator() on a null ticket list would throw, and doInBackground's catch
			// would turn that into an error response.
			Iterator<SOTicket> sotIterator = soTickets.iterator();
			while (sotIterator.hasNext())
			{
				SOTicket soTicket = sotIterator.next();
				SOTicket dbSoTicket = SOTicket.findByPK(soTicket.getServiceOrderTicketPK());
				
				// A PK already present, such as one repeated within the response, is skipped
				// rather than inserted twice.
				if (dbSoTicket == null)
				{
					// if it was cancelled, just return
					if (isCancelled())
					{
						return;
					}
					soTicket.insert();
				}
			}
		}
		
		/**
		 * Inserts each location on the page whose PK is not already stored, together with its new
		 * products and traps. Children of a location that already exists are not examined. It
		 * returns the PK of the last location it inserted, or null when it inserted none or was
		 * cancelled first.
		 */
		private Integer saveLocations(GetLocationsResponse getLocationsResponse)
		{
			Integer lastServiceOrderTicketLocationPK = null;
			
			// if it was cancelled, just return
			if (isCancelled())
			{
				return null;
			}
			
			ArrayList<SOTLocation> sotLocations = getLocationsResponse.getSotLocations();
			Iterator<SOTLocation> sotlIterator = sotLocations.iterator();
			
			while (sotlIterator.hasNext())
			{
				SOTLocation sotLocation = sotlIterator.next();
				
				SOTLocation dbSotLocation = SOTLocation.findByPK(sotLocation.getServiceOrderTicketLocationPK());
				
				if (dbSotLocation == null)
				{
					// if it was cancelled, just return
					if (isCancelled())
					{
						return null;
					}
					
					sotLocation.insert();
					
					// Record the latest ServiceOrderTicketLocationPK.
					lastServiceOrderTicketLocationPK = sotLocation.getServiceOrderTicketLocationPK();
					
					ArrayList<SOTLProduct> sotlProducts = sotLocation.getSOTLProducts();
					Iterator<SOTLProduct> sotlpIterator = sotlProducts.iterator();
					while (sotlpIterator.hasNext())
					{
						SOTLProduct sotlProduct = sotlpIterator.next();
						
						SOTLProduct dbSotlProduct = SOTLProduct.findByPK(sotlProduct.getServiceOrderTicketLocationProductPK());
						
						if (dbSotlProduct == null)
						{
							// if it was cancelled, just return
							if (isCancelled())
							{
								return null;
							}
							sotlProduct.insert();
						}
					}
					
					ArrayList<SOTLTrap> sotlTraps = sotLocation.getSOTLTraps();
					Iterator<SOTLTrap> sotlrIterator = sotlTraps.iterator();
					while (sotlrIterator.hasNext())
					{
						SOTLTrap sotlTrap = sotlrIterator.next();
						
						// Traps without a PK are skipped.
						if (sotlTrap.getServiceOrderTicketLocationTrapPK() != null)
						{
							SOTLTrap dbSotLTrap = SOTLTrap.findByPK(sotlTrap.getServiceOrderTicketLocationTrapPK());
							
							if (dbSotLTrap == null)
							{
								sotlTrap.insert();
							}
						}
					}
				}
			}
			
			return lastServiceOrderTicketLocationPK;
		}
		
		/**
		 * Deletes all rows in the ticket tables, clearing the location child tables before
		 * locations and locations before tickets. After the first cancel check the nine deletes
		 * run without further checks.
		 */
		private void deleteTickets()
		{
			// if it was cancelled, just return
			if (isCancelled())
			{
				return;
			}
			
			DatabaseAdapter databaseAdapter = DatabaseAdapter.getInstance();

			databaseAdapter.deleteSOTLTraps();
			databaseAdapter.deleteSOTLAerationParts();
			databaseAdapter.deleteSOTLTreatments();
			databaseAdapter.deleteSOTLImages();
			databaseAdapter.deleteSOTLOrganics();
			databaseAdapter.deleteSOTLProducts();
			databaseAdapter.deleteSOTLPOrganics();
			databaseAdapter.deleteSOTLocations();
			databaseAdapter.deleteSOTickets();
		}
		
		/**
		 * Clears the config tables and then inserts each downloaded list in a fixed order,
		 * checking for cancel before each insert. A cancel partway through leaves only the lists
		 * inserted so far. A null list throws on iterator(), which ends up in doInBackground's
		 * catch.
		 */
		private void saveConfig(GetConfigResponse getConfigResponse)
		{
			// if it was cancelled, just return
			if (isCancelled())
			{
				return;
			}
			
			// Cleared first so each config table ends up holding only this response's rows.
			deleteConfig();
			
			ArrayList<ServiceKit> serviceKits = getConfigResponse.getServiceKits();
			Iterator<ServiceKit> skIterator = serviceKits.iterator();
			while (skIterator.hasNext())
			{
				ServiceKit serviceKit = skIterator.next();
				// if it was cancelled, just return
				if (isCancelled())
				{
					return;
				}
				serviceKit.insert();
			}
			
			ArrayList<Organic> organics = getConfigResponse.getOrganics();
			Iterator<Organic> oIterator = organics.iterator();
			while (oIterator.hasNext())
			{
				Organic organic = oIterator.next();
				// if it was cancelled, just return
				if (isCancelled())
				{
					return;
				}
				organic.insert();
			}
			
			ArrayList<OrganicWorkType> organicWorkTypes = getConfigResponse.getOrganicWorkTypes();
			Iterator<OrganicWorkType> owtIterator = organicWorkTypes.iterator();
			while (owtIterator.hasNext())
			{
				OrganicWorkType organicWorkType = owtIterator.next();
				// if it was cancelled, just return
				if (isCancelled())
				{
					return;
				}
				organicWorkType.insert();
			}
			
			ArrayList<AwtChemicalItemOrganic> awtChemicalItemOrganics = getConfigResponse.getAwtChemicalItemOrganics();
			Iterator<AwtChemicalItemOrganic> acioIterator = awtChemicalItemOrganics.iterator();
			while (acioIterator.hasNext())
			{
				AwtChemicalItemOrganic awtChemicalItemOrganic = acioIterator.next();
				// if it was cancelled, just return
				if (isCancelled())
				{
					return;
				}
				awtChemicalItemOrganic.insert();
			}
			
			ArrayList<AerationPart> aerationParts = getConfigResponse.getAerationParts();
			Iterator<AerationPart> apIterator = aerationParts.iterator();
			while (apIterator.hasNext())
			{
				AerationPart aerationPart = apIterator.next();
				// if it was cancelled, just return
				if (isCancelled())
				{
					return;
				}
				aerationPart.insert();
			}
			
			ArrayList<Action> actions = getConfigResponse.getActions();
			Iterator<Action> acIterator = actions.iterator();
			while (acIterator.hasNext())
			{
				Action action = acIterator.next();
				// if it was cancelled, just return
				if (isCancelled())
				{
					return;
				}
				action.insert();
			}
			
			ArrayList<Equipment> equipments = getConfigResponse.getEquipments();
			Iterator<Equipment> eIterator = equipments.iterator();
			while (eIterator.hasNext())
			{
				Equipment equipment = eIterator.next();
				// if it was cancelled, just return
				if (isCancelled())
				{
					return;
				}
				equipment.insert();
			}
			
			ArrayList<Problem> problems = getConfigResponse.getProblems();
			Iterator<Problem> pIterator = problems.iterator();
			while (pIterator.hasNext())
			{
				Problem problem = pIterator.next();
				// if it was cancelled, just return
				if (isCancelled())
				{
					return;
				}
				problem.insert();
			}
			
			ArrayList<Precipitation> precipitations = getConfigResponse.getPrecipitations();
			Iterator<Precipitation> prIterator = precipitations.iterator();
			while (prIterator.hasNext())
			{
				Precipitation precipitation = prIterator.next();
				// if it was cancelled, just return
				if (isCancelled())
				{
					return;
				}
				precipitation.insert();
			}
			
			ArrayList<PrecipitationPercentage> precipitationPercentages = getConfigResponse.getPrecipitationPercentages();
			Iterator<PrecipitationPercentage> ppIterator = precipitationPercentages.iterator();
			while (ppIterator.hasNext())
			{
				PrecipitationPercentage precipitationPercentage = ppIterator.next();
				// if it was cancelled, just return
				if (isCancelled())
				{
					return;
				}
				precipitationPercentage.insert();
			}
			
			ArrayList<WindVelocity> windVelocities = getConfigResponse.getWindVelocities();
			Iterator<WindVelocity> wvIterator = windVelocities.iterator();
			while (wvIterator.hasNext())
			{
				WindVelocity windVelocity = wvIterator.next();
				// if it was cancelled, just return
				if (isCancelled())
				{
					return;
				}
				windVelocity.insert();
			}
			
			ArrayList<WindVelocityFacility> windVelocityFacilities = getConfigResponse.getWindVelocityFacilities();
			Iterator<WindVelocityFacility> wvfIterator = windVelocityFacilities.iterator();
			while (wvfIterator.hasNext())
			{
				WindVelocityFacility windVelocityFacility = wvfIterator.next();
				// if it was cancelled, just return
				if (isCancelled())
				{
					return;
				}
				windVelocityFacility.insert();
			}
			
			ArrayList<WindDirection> windDirections = getConfigResponse.getWindDirections();
			Iterator<WindDirection> wdIterator = windDirections.iterator();
			while (wdIterator.hasNext())
			{
				WindDirection windDirection = wdIterator.next();
				// if it was cancelled, just return
				if (isCancelled())
				{
					return;
				}
				windDirection.insert();
			}
			
			ArrayList<Location> locations = getConfigResponse.getLocations();
			Iterator<Location> lIterator = locations.iterator();
			while (lIterator.hasNext())
			{
				Location location = lIterator.next();
				// if it was cancelled, just return
				if (isCancelled())
				{
					return;
				}
				location.insert();
			}
			
			ArrayList<SiteCondition> siteConditions = getConfigResponse.getSiteConditions();
			Iterator<SiteCondition> scIterator = siteConditions.iterator();
			while (scIterator.hasNext())
			{
				SiteCondition siteCondition = scIterator.next();
				// if it was cancelled, just return
				if (isCancelled())
				{
					return;
				}
				siteCondition.insert();
			}
			
			ArrayList<FollowUp> followUps = getConfigResponse.getFollowUps();
			Iterator<FollowUp> fuIterator = followUps.iterator();
			while (fuIterator.hasNext())
			{
				FollowUp followUp = fuIterator.next();
				// if it was cancelled, just return
				if (isCancelled())
				{
					return;
				}
				followUp.insert();
			}
			
			ArrayList<FollowUpPriority> followUpPriorities = getConfigResponse.getFollowUpPriorities();
			Iterator<FollowUpPriority> fupIterator = followUpPriorities.iterator();
			while (fupIterator.hasNext())
			{
				FollowUpPriority followUpPriority = fupIterator.next();
				// if it was cancelled, just return
				if (isCancelled())
				{
					return;
				}
				followUpPriority.insert();
			}
			
			ArrayList<ServiceNumberType> serviceNumberTypes = getConfigResponse.getServiceNumberTypes();
			Iterator<ServiceNumberType> sntIterator = serviceNumberTypes.iterator();
			while (sntIterator.hasNext())
			{
				ServiceNumberType serviceNumberType = sntIterator.next();
				// if it was cancelled, just return
				if (isCancelled())
				{
					return;
				}
				serviceNumberType.insert();
			}
			
			ArrayList<ActionThreshold> actionThresholds = getConfigResponse.getActionThresholds();
			Iterator<ActionThreshold> atIterator = actionThresholds.iterator();
			while (atIterator.hasNext())
			{
				ActionThreshold actionThreshold = atIterator.next();
				// if it was cancelled, just return
				if (isCancelled())
				{
					return;
				}
				// ActionThreshold rows are cleared by deletePermitUseCategoryActionThresholds in
				// deleteConfig.
				actionThreshold.insert();
			}
			
			ArrayList<ItemEPA> itemEPAs = getConfigResponse.getItemEPAs();
			Iterator<ItemEPA> ieIterator = itemEPAs.iterator();
			while (ieIterator.hasNext())
			{
				ItemEPA itemEPA = ieIterator.next();
				// if it was cancelled, just return
				if (isCancelled())
				{
					return;
				}
				itemEPA.insert();
			}

			
			ArrayList<EventConfig> eventConfigs = getConfigResponse.getEventConfigs();
			Iterator<EventConfig> ecIterator = eventConfigs.iterator();
			while (ecIterator.hasNext())
			{
				EventConfig eventConfig = ecIterator.next();
				// if it was cancelled, just return
				if (isCancelled())
				{
					return;
				}
				eventConfig.insert();
			}
		}
		
		/**
		 * Empties the config tables in the same order saveConfig refills them, checking for cancel
		 * before most deletes. A cancel here can leave some tables cleared and others untouched.
		 */
		private void deleteConfig()
		{
			// if it was cancelled, just return
			if (isCancelled())
			{
				return;
			}
			
			DatabaseAdapter databaseAdapter = DatabaseAdapter.getInstance();
			// if it was cancelled, just return
			if (isCancelled())
			{
				return;
			}
			databaseAdapter.deleteServiceKits();
			// if it was cancelled, just return
			if (isCancelled())
			{
				return;
			}
			databaseAdapter.deleteOrganics();
			// if it was cancelled, just return
			if (isCancelled())
			{
				return;
			}
			databaseAdapter.deleteOrganicWorkTypes();
			// if it was cancelled, just return
			if (isCancelled())
			{
				return;
			}
			databaseAdapter.deleteAwtChemicalItemOrganics();
			// if it was cancelled, just return
			if (isCancelled())
			{
				return;
			}
			databaseAdapter.deleteAerationParts();
			// if it was cancelled, just return
			if (isCancelled())
			{
				return;
			}
			databaseAdapter.deleteActions();
			// if it was cancelled, just return
			if (isCancelled())
			{
				return;
			}
			databaseAdapter.deleteEquipments();
			// if it was cancelled, just return
			if (isCancelled())
			{
				return;
			}
			databaseAdapter.deleteProblems();
			// if it was cancelled, just return
			if (isCancelled())
			{
				return;
			}
			databaseAdapter.deletePrecipitations();
			// if it was cancelled, just return
			if (isCancelled())
			{
				return;
			}
			databaseAdapter.deletePrecipitationPercentages();
			// if it was cancelled, just return
			if (isCancelled())
			{
				return;
			}
			databaseAdapter.deleteWindVelocities();
			// if it was cancelled, just return
			if (isCancelled())
			{
				return;
			}
			databaseAdapter.deleteWindVelocityFacilities();
			// if it was cancelled, just return
			if (isCancelled())
			{
				return;
			}
			databaseAdapter.deleteWindDirections();
			// if it was cancelled, just return
			if (isCancelled())
			{
				return;
			}
			databaseAdapter.deleteLocations();
			// if it was cancelled, just return
			if (isCancelled())
			{
				return;
			}
			databaseAdapter.deleteSiteConditions();
			// if it was cancelled, just return
			if (isCancelled())
			{
				return;
			}
			databaseAdapter.deleteFollowUps();
			// if it was cancelled, just return
			if (isCancelled())
			{
				return;
			}
			databaseAdapter.deleteFollowUpPriorities();
			// if it was cancelled, just return
			if (isCancelled())
			{
				return;
			}
			databaseAdapter.deleteServiceNumberTypes();
			// if it was cancelled, just return
			if (isCancelled())
			{
				return;
			}
			databaseAdapter.deletePermitUseCategoryActionThresholds();
			// if it was cancelled, just return
			if (isCancelled())
			{
				return;
			}
			// These two deletes run back to back with no cancel check between them.
			databaseAdapter.deleteItemEPAs();
			databaseAdapter.deleteEventConfigs();
			// if it was cancelled, just return
			if (isCancelled())
			{
				return;
			}
			// Also clears the stored errors, even though no error rows are inserted back by
			// saveConfig.
			databaseAdapter.deleteErrors();
		}
		
		/**
		 * Runs on the UI thread with the values from publishProgress. Only the first
		 * ProgressStatus is forwarded, and nothing is forwarded once the task is cancelled.
		 */
		@Override
		protected void onProgressUpdate(ProgressStatus... params)
		{
			// if it was cancelled, just return
			if (isCancelled())
			{
				return;
			}
			
			notifyProgressUpdate(params[0]);
		}

		/**
		 * AsyncTask calls onCancelled instead of this method for a cancelled task. A cancelled run
		 * therefore neither stores a result nor clears mSyncTask nor notifies completion.
		 */
		@Override
		protected void onPostExecute(ServiceResponse result)
		{
			super.onPostExecute(result);
			Log.d("PriusMobile", CLASSTAG + " onPostExecute");
			mServiceResponse = result;
			// Cleared before notifying, so a listener that calls cancel() or checks state sees no
			// running task.
			mSyncTask = null;
			notifyCompletion(mServiceResponse);
		}
	}

}
