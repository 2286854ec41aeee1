package pl.renbelio.muzeumpieninskiemuzeaotwarte.utils

/** Created and held by MainActivity; pages reach it through BaseFragment.getMediaService(). */
class MediaService
