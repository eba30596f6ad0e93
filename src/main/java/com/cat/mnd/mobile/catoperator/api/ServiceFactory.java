/*
 * Supplies typed client proxies for the app's backend endpoints from one shared factory.
 * getInstance builds the factory lazily. configure sets the JSON headers, the converter and the
 * base URL on the inherited ServiceProxy. Each accessor then hands its annotated service interface
 * to the inherited createService, whose methods return Deferred results.
 */
package com.cat.mnd.mobile.catoperator.api;

import com.cat.appfactory.network.api.AbstractServiceFactory;
import com.cat.appfactory.network.api.ServiceProxy;
import com.cat.appfactory.network.api.interceptors.GsonResponseConverter;
import com.cat.mnd.mobile.catoperator.api.ebook.sections.EBookSectionService;
import com.cat.mnd.mobile.catoperator.api.ebook.techdocs.EBookTechDocService;
import com.cat.mnd.mobile.catoperator.api.ebook.titles.EBookTitleService;
import com.cat.mnd.mobile.catoperator.api.inspection.InspectionService;
import com.cat.mnd.mobile.catoperator.api.jobsite.equipment.EquipmentService;
import com.cat.mnd.mobile.catoperator.api.jobsite.images.ImageService;
import com.cat.mnd.mobile.catoperator.api.masterdata.MasterDataService;
import com.cat.mnd.mobile.catoperator.api.reference.operatorcontrol.OperatorControlService;
import com.cat.mnd.mobile.catoperator.api.reference.procedures.ProceduresService;
import com.cat.mnd.mobile.catoperator.api.reference.symbols.SymbolsService;
import com.cat.mnd.mobile.catoperator.api.videos.VideoMetaDataService;

public class ServiceFactory extends AbstractServiceFactory {

  /**
   * Holds the single factory; it is null until getInstance is first called.
   */
  private static ServiceFactory serviceFactory;

  /**
   * Private so that instances come only from getInstance.
   */
  private ServiceFactory() {
  }

  /**
   * Builds the factory on the first call and returns that same object on each later call.
   */
  public static ServiceFactory getInstance() {
    if (serviceFactory == null) {
      serviceFactory = new ServiceFactory();
    }
    return serviceFactory;
  }

  @Override
  protected void configure(ServiceProxy serviceProxy) {
    // One converter instance is registered both for the application/json content type and as the
    // default, so JSON parsing is the same whichever route a response takes.
    GsonResponseConverter gsonResponseConverter = new GsonResponseConverter();
    // The endpoint paths in the service interfaces are appended to this base URL; the headers
    // apply to every request. The system property catoperator.api.url can point it elsewhere.
    serviceProxy.addHeader("Accept", "application/json")
            .addHeader("Content-Type", "application/json")
            .addConverter("application/json", gsonResponseConverter)
            .defaultConverter(gsonResponseConverter)
            .baseUrl(System.getProperty("catoperator.api.url", "https://mobile-api.example"));
  }

  /**
   * Each accessor below passes its interface class to createService and returns the result; a new
   * endpoint group needs an interface and a matching accessor here.
   */
  public MasterDataService masterDataService() {
    return createService(MasterDataService.class);
  }

  public EquipmentService equipmentService() {
    return createService(EquipmentService.class);
  }

  public ImageService imageService() {
    return createService(ImageService.class);
  }
  public VideoMetaDataService videoMetaDataService() {
    return createService(VideoMetaDataService.class);
  }

  public InspectionService inspectionService() {
    return createService(InspectionService.class);
  }

  public OperatorControlService operatorControlService() {
    return createService(OperatorControlService.class);
  }

  public ProceduresService proceduresService() {
    return createService(ProceduresService.class);
  }

  public SymbolsService symbolsService() {
    return createService(SymbolsService.class);
  }

  public EBookSectionService eBookSectionService() {
    return createService(EBookSectionService.class);
  }

  public EBookTitleService eBookTitleService() {
    return createService(EBookTitleService.class);
  }

  public EBookTechDocService eBookTechDocService() {
    return createService(EBookTechDocService.class);
  }
}
