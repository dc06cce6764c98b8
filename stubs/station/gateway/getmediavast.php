<VAST version="2.0">
 <Ad>
  <InLine>
   <Impression>{base}/impression.json</Impression>
   <Creatives>
    <Creative>
     <Linear>
      <MediaFiles>
       <MediaFile type="audio/mpeg">{base}/tone.mp3</MediaFile>
      </MediaFiles>
     </Linear>
    </Creative>
   </Creatives>
  </InLine>
 </Ad>
</VAST>
