/*
 * Keeps user-facing video timing parameters in step with device state. It publishes a horizontal
 * delay slider in microseconds and a read-only frame delay in milliseconds next to the device's
 * index-based horizontal delay and frame-count delay; instance "0" also publishes a frame-sync
 * dashboard status. init() publishes parameter infos and ownerships first, then registers units of
 * work. The state handler then calls updated() when watched keys change and requested() when a
 * client writes an owned parameter. updated() converts device values into user units and re-ranges
 * sliders when the input format changes, while requested() converts microseconds back into a
 * device index.
 */
package com.gv.card.service.features.videotimingfeature;

import com.gv.card.service.behaviour.api.UiMetadataProvider;
import com.gv.card.service.commons.key.Key;
import com.gv.card.service.commons.key.KeyUtils;
import com.gv.card.service.commons.message.RuntimeMessage;
import com.gv.card.service.features.common.AbstractFeature;
import com.gv.card.service.features.common.FeatureUtils;
import com.gv.card.service.features.videotimingfeature.common.VideoTimingConstants;
import com.gv.card.service.tracker.api.state.StateChangeEvent;
import com.gv.card.service.tracker.api.state.UnitOfWork;
import com.gv.card.service.tracker.api.state.client.StateHandler;
import com.gv.card.service.tracker.api.state.client.StateObserver;
import com.miranda.icontrol.service.MTParamInfo;
import com.miranda.icontrol.service.MTParameter;
import com.miranda.icontrol.service.MTSliderInfo;
import com.miranda.icontrol.service.MTStatus;
import com.miranda.icontrol.service.MTStatusInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

public class VideoTimingFeature extends AbstractFeature

{

    private static final Logger log = Logger.getLogger(VideoTimingFeature.class);
  
    private final  UiMetadataProvider uiMetadataProvider;
    private final  Key VERTICAL_DELAY; 
    private final  Key FRAME_DELAY;  
    private final  Key HORIZONTAL_DELAY;
    private final  Key SELECTED_INPUT_FORMAT; 
    private final  Key ALARM_AUD_DELAY;
    private final  Key ALARM_AUD_FRAME_NEEDED; 
    private final  Key HORIZONTAL_DELAY_MICROSECONDS_INSTANCE;
    
  
    private static final String ZERO = "0";
    private static final String EMPTY_STR = "" ;
    /**
     * Single-entry status array given to the dashboard info at start; updateFrameSyncDashboard
     * later replaces only slot 0 of the status info it reads back from state.
     */
    private  MTStatus []  frameSyncStatuses = {new MTStatus("OK","OK","OK",3)};
    /**
     * Appended to unit-of-work ids and owned parameter names so several instances can run side by
     * side; only the value "0" owns the dashboard and the audio frame-sync unit of work.
     */
    private  String instanceIndicator = EMPTY_STR;

	private final double DEFAULT_HORIZONTAL_MIN;
	private final double DEFAULT_HORIZONTAL_MAX;
	private final double DEFAULT_HORIZONTAL_STEP;
	private final int    DEFAULT_HORIZONTAL_FAST_STEP;
	private final double DEFAULT_HORIZONTAL_NOMINAL;
	private final DelayUnit delayUnit;
	



	/**
	 * Delegates with indicator "0" and pixel units, so an instance built this way also owns the
	 * dashboard.
	 */
	public VideoTimingFeature(
			Function<StateObserver,StateHandler> stateHandler,  
			UiMetadataProvider uiMetadataProvider,
			Key verticalDelayKey,   
			Key frameDelayKey,  
			Key horizontalDelayKey, 
			Key selectedInputFormatKey,  
			Key audioDelayAlarmKey, 
			Key audioFrameNeededAlarmKey)
	{
		this(stateHandler,  
				uiMetadataProvider,
				verticalDelayKey,   
				frameDelayKey,  
				horizontalDelayKey, 
				selectedInputFormatKey,  
				audioDelayAlarmKey, 
				audioFrameNeededAlarmKey,ZERO, DelayUnit.PIXELS) ;     
	}
		   

    
	
	
    /**
     * Creates an instance of the feature identified by the given index.<br>
     * The index is appended to the ids of the units of work and of the owned parameters of this instance.
     * 
     * @param stateHandler
     * @param uiMetadataProvider
     * @param verticalDelayKey
     * @param frameDelayKey		this represents frame delay in FRAMES.
	 * 							The calculation of frame delay from frames to milliseconds is done here.
     * @param horizontalDelayKey
     * @param selectedInputFormatKey
     * @param audioDelayAlarmKey
     * @param audioFrameNeededAlarmKey
     * @param instanceIndex
     */
    public VideoTimingFeature(
			Function<StateObserver,StateHandler> stateHandler,  
			UiMetadataProvider uiMetadataProvider,
			Key verticalDelayKey,   
			Key frameDelayKey,  
			Key horizontalDelayKey, 
			Key selectedInputFormatKey,  
			Key audioDelayAlarmKey, 
			Key audioFrameNeededAlarmKey, 
			int instanceIndex)
	{
		// Integer.toString(0) also gives "0", so index 0 behaves exactly like the shorter
		// constructor.
		this(stateHandler,  
				uiMetadataProvider,
				verticalDelayKey,   
				frameDelayKey,  
				horizontalDelayKey, 
				selectedInputFormatKey,  
				audioDelayAlarmKey, 
				audioFrameNeededAlarmKey,Integer.toString(instanceIndex),DelayUnit.PIXELS);     
			
	}

	public VideoTimingFeature(
			Function<StateObserver,StateHandler> stateHandler,  
			UiMetadataProvider uiMetadataProvider,
			Key verticalDelayKey,   
			Key frameDelayKey,  
			Key horizontalDelayKey, 
			Key selectedInputFormatKey,  
			Key audioDelayAlarmKey, 
			Key audioFrameNeededAlarmKey, 
			String instanceIndicator,
			DelayUnit delayUnit)
{
 
		super(stateHandler);
		this.uiMetadataProvider = uiMetadataProvider;
				
	    VERTICAL_DELAY = verticalDelayKey; 
	    FRAME_DELAY = frameDelayKey;  
	    HORIZONTAL_DELAY = horizontalDelayKey; 
	    SELECTED_INPUT_FORMAT = selectedInputFormatKey;  
	    ALARM_AUD_DELAY = audioDelayAlarmKey; 
	    ALARM_AUD_FRAME_NEEDED = audioFrameNeededAlarmKey; 
	    this.instanceIndicator = instanceIndicator;
	    this.delayUnit = delayUnit;
	    // The microsecond key is derived from the indicator, so each instance owns its own
	    // horizontal slider.
	    HORIZONTAL_DELAY_MICROSECONDS_INSTANCE = VideoTimingConstants.getHorizontalDelayMicrosecondsKey(instanceIndicator);
	    
	    
	    // Defaults come from the UNKNOWN format because no input format is known when the slider
	    // is first published; updateHorizontalDelayInfoAndValue replaces the range once a format
	    // arrives.
	    DEFAULT_HORIZONTAL_MIN = HorizontalDelayInfo.UNKNOWN.getMinValue(delayUnit)*HorizontalDelayInfo.UNKNOWN.getStep(delayUnit);
		// The top of the default range is the maximum index times the step, nudged up by 1e-14 so
		// that floating-point rounding in the product does not leave the last step just outside
		// the slider range. The minimum is scaled by the step as well, like the format's range.
		DEFAULT_HORIZONTAL_MAX = HorizontalDelayInfo.UNKNOWN.getMaxValue(delayUnit)*HorizontalDelayInfo.UNKNOWN.getStep(delayUnit) + 1e-14;
		DEFAULT_HORIZONTAL_STEP = HorizontalDelayInfo.UNKNOWN.getStep(delayUnit);
	    // Fast step is a fixed count, independent of the delay unit.
	    DEFAULT_HORIZONTAL_FAST_STEP =5;
	    DEFAULT_HORIZONTAL_NOMINAL = HorizontalDelayInfo.UNKNOWN.getNominal(delayUnit);
    
	}
	
	/**
	 * Order matters: updated() and requested() read the owned infos, such as the microsecond
	 * slider info, back from the state handler, so those infos must be published before interests
	 * can produce events.
	 */
	public void init() {
		publishParamInfos();
		publishUnitsOfWork();
	}

	private void publishParamInfos()
	{
		RuntimeMessage paramInfos = new RuntimeMessage();
        // Each key is optional; a null key skips its parameter, ownership and unit of work
        // throughout the class.
        if (VERTICAL_DELAY != null) {
            // The device's own slider info is fetched, adjusted with the lines unit and
            // republished under this feature's ownership.
            MTParameter parameter = (MTParameter) getStateHandler().get(VERTICAL_DELAY.info());
            FeatureUtils.updateSliderInfo((MTSliderInfo)parameter.getValue(), VideoTimingConstants.LINES, 0, 5);
            paramInfos.addParameter(VERTICAL_DELAY.info(), parameter);
        }
        if (FRAME_DELAY != null) {
            MTParameter parameter = (MTParameter) getStateHandler().get(FRAME_DELAY.info());
			FeatureUtils.updateSliderInfo((MTSliderInfo)parameter.getValue(),VideoTimingConstants.FRAMES,0,5);
			paramInfos.addParameter(FRAME_DELAY.info(), parameter);
        }
		
		if(HORIZONTAL_DELAY !=null)
		{
			
			String name = uiMetadataProvider.getLabel(HORIZONTAL_DELAY.name());
			// The slider is built from the UNKNOWN-format defaults; the device's index-based
			// horizontal info is never republished, only this microsecond view of it.
			MTSliderInfo sliderInfo=new MTSliderInfo(name,DEFAULT_HORIZONTAL_MIN , DEFAULT_HORIZONTAL_MAX , DEFAULT_HORIZONTAL_STEP ,DEFAULT_HORIZONTAL_FAST_STEP,DEFAULT_HORIZONTAL_NOMINAL,VideoTimingConstants.MICROSECONDS);
			MTParameter param = new MTParameter(sliderInfo, 21, true, 2);
			paramInfos.addParameter(HORIZONTAL_DELAY_MICROSECONDS_INSTANCE.info(), param);
		}
		
		if(FRAME_DELAY != null)
		{
			// The frame delay in milliseconds is published next to the frame count, under an info
			// key that ends with the instance indicator.
			MTParamInfo stringInfo = new MTParamInfo(FrameDelayInfo.getParameterNameMillis());
			paramInfos.addParameter(	VideoTimingConstants.FRAME_DELAY_MILLISECONDS.info()+instanceIndicator,
										new MTParameter(stringInfo,24,true,1 ));
			
		}
			
		
		
		// Every info key gathered above goes into one FORCE_SET unit named with the instance
		// indicator; ownership is requested before the infos themselves are set.
		getStateHandler().requestOwnership(Collections.singleton(new UnitOfWork("ownedInfos"+instanceIndicator,new ArrayList<>(paramInfos.getAllParameters().keySet())))  , StateHandler.PushStrategyType.FORCE_SET); 
		getStateHandler().set(paramInfos);
				
		// Value ownership uses one unit per owned value, with the unit id equal to the parameter
		// name; requested() relies on this when it matches the event id against those names.
		if(HORIZONTAL_DELAY !=null)
			getStateHandler().requestOwnership(Collections.singleton(new UnitOfWork(HORIZONTAL_DELAY_MICROSECONDS_INSTANCE.name(),Collections.singletonList(HORIZONTAL_DELAY_MICROSECONDS_INSTANCE.name()))) , StateHandler.PushStrategyType.SET);
	   if(FRAME_DELAY != null)
	    	getStateHandler().requestOwnership(Collections.singleton(new UnitOfWork(VideoTimingConstants.FRAME_DELAY_MILLISECONDS.name()+instanceIndicator,Collections.singletonList(VideoTimingConstants.FRAME_DELAY_MILLISECONDS.name()+instanceIndicator))) , StateHandler.PushStrategyType.SET);

     	// Only instance "0" publishes the shared dashboard, so several instances do not compete
     	// for it.
     	if(instanceIndicator.equals(ZERO) == true)
	    	addDashboardOwnerships();
		

	}

	private void addDashboardOwnerships() {
		
		//Init dashboard parameters and ownerships
		RuntimeMessage message = new RuntimeMessage();
				message.addParameter(VideoTimingConstants.DASHBOARD_FRAME_SYNC.info(), new MTParameter(new MTStatusInfo(uiMetadataProvider.getLabel(VideoTimingConstants.DASHBOARD_FRAME_SYNC.name()),frameSyncStatuses),23,true,1));
						
						// The ownership lists are built before the initial value is added to the
						// message, so they contain only the info key and the value key derived
						// from it.
						getStateHandler().requestOwnership(Collections.singleton(new UnitOfWork("dashboardOwnedInfos",new ArrayList<>(message.getAllParameters().keySet())))  , StateHandler.PushStrategyType.FORCE_SET); 
						getStateHandler().requestOwnership(Collections.singleton(new UnitOfWork("dashbordOwnedValues",
								message.getAllParameters().keySet().stream().map(paramInfo -> KeyUtils.getKeyFromInfo(paramInfo)).collect(Collectors.toList())))  , StateHandler.PushStrategyType.FORCE_SET); 
						// Initial dashboard value is 0, published together with its status info in
						// one set.
						message.addParameter(VideoTimingConstants.DASHBOARD_FRAME_SYNC.name(), 0);
						getStateHandler().set(message);
		
	}


	private void publishUnitsOfWork(){
		
	    // Units of work are collected in a set and registered in a single addInterests call.
	    Set<UnitOfWork> interests = new HashSet<>();
		
	    // Every format-dependent unit needs the selected input format key; without it only the
	    // audio unit can be registered.
	    if(SELECTED_INPUT_FORMAT != null)
		    {
			    if(HORIZONTAL_DELAY != null)
			    	interests.add(new UnitOfWork(VideoTimingConstants.HORIZONTAL_EVENTID+ instanceIndicator, Arrays.asList(SELECTED_INPUT_FORMAT.name(),HORIZONTAL_DELAY.name())));
			    
			    if(FRAME_DELAY != null)
			        interests.add(new UnitOfWork(VideoTimingConstants.FRAME_EVENTID+ instanceIndicator, Arrays.asList(SELECTED_INPUT_FORMAT.name(), FRAME_DELAY.name())));
			    
			    // Registered even without a frame delay key, which is why the matching branch in
			    // updated() checks FRAME_DELAY for null.
			    interests.add(new UnitOfWork(VideoTimingConstants.VIDEO_INPUT_EVENTID+ instanceIndicator, Arrays.asList(SELECTED_INPUT_FORMAT.name())));
		    }
	
	    //Add unit of work only for instance 0
	    if(ALARM_AUD_DELAY != null && ALARM_AUD_FRAME_NEEDED != null && instanceIndicator.equals(ZERO) )
	    	 interests.add(new UnitOfWork(VideoTimingConstants.AUDIO_FRAME_SYNC_EVENTID, Arrays.asList(ALARM_AUD_DELAY.name(),ALARM_AUD_FRAME_NEEDED.name(),VideoTimingConstants.DASHBOARD_FRAME_SYNC.info())));
	
	        getStateHandler().addInterests(interests);
	}
	
	public void updated(StateChangeEvent workEvent) 
	{ 
        final String id = workEvent.getId(); 
        final RuntimeMessage state= workEvent.getState(); 
		// Ids carry the instance indicator, so each instance handles only its own format events;
		// the audio id carries none because only instance "0" registers it.
		if((VideoTimingConstants.HORIZONTAL_EVENTID + instanceIndicator).equals(id) ) {
			final String inputFormatId = state.getStringParameter(SELECTED_INPUT_FORMAT.name()); 
			// The previous format is passed along so the slider range is rebuilt only when the
			// format actually changes.
			final String previousInputFormatId = workEvent.getPreviousState().getStringParameter(SELECTED_INPUT_FORMAT.name()); 
			final int horizontalDelay = state.getIntParameter(HORIZONTAL_DELAY.name()); 
			updateHorizontalDelayInfoAndValue(inputFormatId,previousInputFormatId,horizontalDelay);
		} 
		else if((VideoTimingConstants.FRAME_EVENTID + instanceIndicator).equals(id)) {
			final String inputFormatId = state.getStringParameter(SELECTED_INPUT_FORMAT.name()); 
			final int frameDelay = state.getIntParameter(FRAME_DELAY.name()); 
			updateFrameDelayInMillis(inputFormatId,  frameDelay);
		} 
		else if((VideoTimingConstants.VIDEO_INPUT_EVENTID + instanceIndicator).equals(id)) {
			final String inputFormatId = state.getStringParameter(SELECTED_INPUT_FORMAT.name()); 
			if(FRAME_DELAY != null)
				updateFrameDelayInfo(inputFormatId);
		} 
		
		
		//only instance 0 will subscribe to the unit of work
		else if(VideoTimingConstants.AUDIO_FRAME_SYNC_EVENTID.equals(id))
		{
				updateFrameSyncDashboard(workEvent.getState());
		}
		else
			log.warn("[update] unknown StateChangeEvent id="+ id);
	}

   
	private void updateFrameSyncDashboard(RuntimeMessage state) {
		
		RuntimeMessage message = new RuntimeMessage();

		// Missing alarm keys are read as no alarm and zero frames needed.
		boolean alarmAudioDelay = ALARM_AUD_DELAY != null ?  state.getBooleanParameter(ALARM_AUD_DELAY.name()):false;
		Integer alarmAddFrameNeeded = ALARM_AUD_FRAME_NEEDED != null? state.getIntParameter(ALARM_AUD_FRAME_NEEDED.name()): 0;
		// Two texts are built: sb from the constants themselves, used for change detection, and
		// uisb from labels looked up through the UI metadata provider, used for display. Both
		// start with a space.
		StringBuilder sb = new StringBuilder(" ");
		StringBuilder uisb = new StringBuilder(" ");
		
		// Status 1 is written when audio has enough time and 3 when the audio delay alarm is
		// raised.
		int status = 1;
		if(alarmAudioDelay)
		{
			status = 3;
			// With the alarm raised and 2 frames needed, the text is a space, the not-enough-time
			// text, the must-add text, "2", the additional-frame-delay text and the error note.
			sb.append(VideoTimingConstants.NOT_ENOUGH_TIME_TO_PROCESS_AUDIO).append(VideoTimingConstants.MUST_ADD).append(alarmAddFrameNeeded).append(VideoTimingConstants.ADDITIONAL_FRAME_DELAY).append(VideoTimingConstants.FRAME_DELAY_ERROR_NOTE);
			uisb
			.append(uiMetadataProvider.getValue(VideoTimingConstants.DASHBOARD_FRAME_SYNC.name(),VideoTimingConstants.NOT_ENOUGH_TIME_TO_PROCESS_AUDIO))
			.append(uiMetadataProvider.getValue(VideoTimingConstants.DASHBOARD_FRAME_SYNC.name(),VideoTimingConstants.MUST_ADD)).append(alarmAddFrameNeeded)
			.append(uiMetadataProvider.getValue(VideoTimingConstants.DASHBOARD_FRAME_SYNC.name(),VideoTimingConstants.ADDITIONAL_FRAME_DELAY))
			.append(uiMetadataProvider.getValue(VideoTimingConstants.DASHBOARD_FRAME_SYNC.name(),VideoTimingConstants.FRAME_DELAY_ERROR_NOTE));
		}else{
			sb.append(VideoTimingConstants.ENOUGH_TIME_TO_PROCESS_AUDIO);
			uisb.append(uiMetadataProvider.getValue(VideoTimingConstants.DASHBOARD_FRAME_SYNC.name(),VideoTimingConstants.ENOUGH_TIME_TO_PROCESS_AUDIO));
		}
		String dashboardText = sb.toString();
		String uiDashboardText = uisb.toString();
		
		Object infoParamObject = state.getParameter(VideoTimingConstants.DASHBOARD_FRAME_SYNC.info());
		// Nothing is written unless the event state holds an MTParameter wrapping an MTStatusInfo.
		if(infoParamObject instanceof MTParameter)
		{
			MTParameter parameter = ((MTParameter)infoParamObject);
			if(parameter.getValue() instanceof MTStatusInfo)
			{
				MTStatusInfo info = (MTStatusInfo) parameter.getValue();
				// Writing only on a change of status or text avoids republishing an identical
				// dashboard on each alarm event.
				if(info.status[0].status != status || !info.status[0].message.equals(dashboardText))
				{
					// The status info is edited in place and the same parameter object is sent
					// back.
					info.status[0] = new MTStatus(dashboardText,status,uiDashboardText);
					message.addParameter(VideoTimingConstants.DASHBOARD_FRAME_SYNC.info(), infoParamObject);
					getStateHandler().set(message);
				}
				
			}
		}

	}



	private void updateFrameDelayInMillis(String inputFormatId,
											int frameDelay)
	{
		FrameDelayInfo info = FrameDelayInfo.getInfo( inputFormatId);			
		// The product is truncated, not rounded: 3 frames with a factor of 20.5 gives 61.5,
		// published as 61.
		int frameDelayMillis = (int)(frameDelay * info.getConversionFactor());
		RuntimeMessage updates = new RuntimeMessage();
		updates.addParameter(VideoTimingConstants.FRAME_DELAY_MILLISECONDS.name()+instanceIndicator, frameDelayMillis); 
		getStateHandler().set(updates);			
	}

	private void updateFrameDelayInfo(  String inputFormatId) 
	{
		// Reads the device's frame delay slider info from the state handler and changes only its
		// maximum, leaving min and step as they are.
		MTParameter param = (MTParameter) getStateHandler().get( FRAME_DELAY.info()); 
		MTSliderInfo sliderInfo = (MTSliderInfo)param.getValue();
		FrameDelayInfo info = FrameDelayInfo.getInfo( inputFormatId);
		sliderInfo.max = info.getMaxValue();
		RuntimeMessage updates = new RuntimeMessage(); 
		updates.addParameter(FRAME_DELAY.info(),param);
		getStateHandler().set(updates);
	}


	private void updateHorizontalDelayInfoAndValue(String inputFormatId, String previousInputFormatId, int horizontalDelay) 
	{
		
		RuntimeMessage updates = new RuntimeMessage();

		// The step depends on both the format and the configured unit, and min and max are counts
		// of that step.
		HorizontalDelayInfo info = HorizontalDelayInfo.getInfo( inputFormatId);
		double sliderStep = info.getStep(delayUnit);
		
		if(inputFormatId.equals(previousInputFormatId) == false)
		{
			//we need to update the info
			MTParameter param = (MTParameter) getStateHandler().get( HORIZONTAL_DELAY_MICROSECONDS_INSTANCE.info()); 
			MTSliderInfo sliderInfo = (MTSliderInfo)param.getValue();
			
			// Min and max are stored as index bounds times the step, in the same way as the
			// defaults; the 1e-14 nudge is applied only to the slider maximum.
			sliderInfo.min = info.getMinValue(delayUnit)*sliderStep;
			sliderInfo.max = info.getMaxValue(delayUnit)*sliderStep + 1e-14;
			sliderInfo.step = sliderStep;
			updates.addParameter(HORIZONTAL_DELAY_MICROSECONDS_INSTANCE.info(),param);
		}
		
		
		// The microsecond value is republished on every horizontal event, even when the format is
		// unchanged, because the device index itself may have changed.
		updates.addParameter(HORIZONTAL_DELAY_MICROSECONDS_INSTANCE.name(),
								FeatureUtils.convertIndexToDouble(
										horizontalDelay, 
										info.getMinValue(delayUnit)*sliderStep,
										info.getMaxValue(delayUnit)*sliderStep,
										sliderStep));
		
		getStateHandler().set(updates); 		
	}

	
	public void requested(StateChangeEvent workEvent) 
	{
      final String id = workEvent.getId();
      final RuntimeMessage state= workEvent.getState(); 
 
      
		// The id is matched against the owned parameter names, which are also the unit-of-work ids
		// registered in publishParamInfos.
		if(id.equals(HORIZONTAL_DELAY_MICROSECONDS_INSTANCE.name()) ) 
		{
			if (SELECTED_INPUT_FORMAT != null) 
			{
				if(HORIZONTAL_DELAY != null )
				{
					// The format is read from the state handler, not from the event, because the
					// event carries only the requested microsecond value; a null format drops the
					// request.
					String inputFormatId = getStateHandler().get( Collections.singleton(SELECTED_INPUT_FORMAT.name()) ).getStringParameter(SELECTED_INPUT_FORMAT.name());   
		                if (inputFormatId != null) 
		                {
		                	requestHorizontalDelay(inputFormatId, state.getDoubleParameter(HORIZONTAL_DELAY_MICROSECONDS_INSTANCE.name())); 
		                }
		         }
			}
		}
		else if (id.equals(VideoTimingConstants.FRAME_DELAY_MILLISECONDS.name() + instanceIndicator)) 
		{ 
			// frame delay in milliseconds is read-only, nothing to do
		}
		else
		{
			log.warn("[requested] unknown StateChangeEvent id="+ id);
		}
	}
	
	/**
	 * Reverses updateHorizontalDelayInfoAndValue, using the same bounds times step, to turn
	 * microseconds into a device index.
	 */
	private void requestHorizontalDelay(String inputFormatId, double horizontalDelayInUsec) {
			HorizontalDelayInfo info = HorizontalDelayInfo.getInfo( inputFormatId);
			double sliderStep = info.getStep(delayUnit);
			int indexValue = FeatureUtils.convertDoubleToIndex(
												horizontalDelayInUsec, 
												info.getMinValue(delayUnit)*sliderStep,
												info.getMaxValue(delayUnit)*sliderStep,
												sliderStep);
			if(log.isDebugEnabled())
			{
				log.debug("requestHorizontalDelay] horizontalDelayInUsec="+horizontalDelayInUsec+" indexValue="+indexValue);
			}
			RuntimeMessage updates = new RuntimeMessage();
		    // Only the device index is written. The horizontal unit of work watches that key, so
		    // updated() recomputes the microsecond value from the stored index.
		    updates.addParameter(HORIZONTAL_DELAY.name(), indexValue);
		    getStateHandler().set(updates);
			 
	}

	/**
	 * Returns the same text as toString(), apart from the lowercase first letter.
	 */
	public String getInfo(){
		return "videoTimingFeature "+instanceIndicator;
	}

    @Override
    public String toString(){
        return "VideoTimingFeature "+instanceIndicator;
    }
}
